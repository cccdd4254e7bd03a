/*
 * Renders chosen public fields of an object as selectable text rows appended to a LinearLayout.
 * Each DescriptionField pairs a field name, read from the object by reflection, with a string
 * resource id used as its label. displayFields walks the array in order, so rows appear in array
 * order, and it skips any field whose value is missing or empty.
 */
package com.dralemex.wikipaintings.ui;

import android.content.Context;
import android.text.Html;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralemex.wikipaintings.R;

public class DescriptionField
{
    /**
     * Must match a public field of the object passed to displayFields exactly, since getField
     * looks it up by this name.
     */
    public final String FieldName;
    /**
     * String resource id of the label shown before the value.
     */
    public final int FieldDisplayId;

    public DescriptionField(String fieldName, int displayId)
    {
        this.FieldName = fieldName;
        this.FieldDisplayId = displayId;
    }

    public static void displayFields(Context ctx, DescriptionField[] fields,
                                                                                Object obj, LinearLayout container)
    {
        for(DescriptionField field : fields)
        {            
            String fieldValue = "";                                    
            try
            {
                Class cl = obj.getClass();
                // A missing or non-public field and a null value each throw here. The catch leaves
                // fieldValue empty, so that field is skipped without any row.
                fieldValue = cl.getField(field.FieldName).get(obj).toString();
            }
            catch (Exception ignored)
            {
            }

            if  (fieldValue.length() > 0)
            {
                final TextView textView = new TextView(ctx);
                LinearLayout.LayoutParams params =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);                                            
                textView.setLayoutParams(params);
                textView.setTextIsSelectable(true);
                container.addView(textView);            

                String fieldDisplayName = ctx.getString(field.FieldDisplayId);
                // The field named exactly Description is shown as plain text with no label, set
                // apart by a top margin of large_gap pixels.
                if  (field.FieldName.equals("Description"))
                {
                    textView.setText(fieldValue);
                    int margin =  ctx.getResources().getDimensionPixelSize(R.dimen.large_gap);
                    params.setMargins(0, margin, 0, 0);

                }
                else
                {
                    // Other fields get a bold label prefix, so label Style and value Baroque read
                    // "Style: Baroque" with the label bold. The value is parsed as HTML as well,
                    // so markup inside it is rendered, not shown literally.
                    textView.setText(Html.fromHtml("<b>" + fieldDisplayName + ": </b>" + fieldValue));
                }
            }
        }
    }
}
