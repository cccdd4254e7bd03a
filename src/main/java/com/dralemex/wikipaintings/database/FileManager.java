/*
 * Stores painting images as files in the app's private storage and copies them to a folder on
 * external storage. Private files are named by ImageArgs.getFileName plus a suffix: .imgCache for
 * a preloaded image, .image for a saved one and .thumbnail for its small copy. Downloads open a
 * network stream and hand it to downloadImageFromStream, which copies the data and closes both
 * streams; a failed copy deletes the partly written file. Both save methods run on the AsyncTask
 * thread pool and return at once. getScaledImage decodes a file twice: once for its bounds, then
 * at a power-of-two sample size.
 */
package com.dralemex.wikipaintings.database;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.dralemex.wikipaintings.R;
import com.dralemex.wikipaintings.data.ImageArgs;
import com.dralemex.wikipaintings.data.ImageSize;
import com.dralemex.wikipaintings.ui.OrientationEvaluator;
import com.dralemex.wikipaintings.website.WikiArtUrl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class FileManager
{
    public static final String IMAGE_SUFFIX = ".image";
    /**
     * Only .imgCache files are listed by getCachedFiles; saving a painting turns one into a .image
     * file by renaming it.
     */
    public static final String IMAGE_CACHE_SUFFIX = ".imgCache";
    public static final String THUMBNAIL_SUFFIX = ".thumbnail";

	/**
	 * Returns bare names, not paths, of .imgCache files directly in the private files directory;
	 * subfolders are not searched.
	 */
	public static ArrayList<String> getCachedFiles(Context ctx)
	{
	    ArrayList<String> output = new ArrayList<String>();
	    for (File f : ctx.getFilesDir().listFiles())
	    {
	        if (f.getName().endsWith(IMAGE_CACHE_SUFFIX)) { output.add(f.getName()); }
	    }
        return output;
	}
	
	/**
	 * Decodes at full size; returns null when the file can't be opened or decoded.
	 */
	public static Bitmap getImage(Context ctx, String fileName)
	{
	    return getImage(ctx, fileName, null);
	}
	
	public static Bitmap getScaledImage(Activity act, String fileName)
	{
	    // get the image bounds only
	    BitmapFactory.Options op = new BitmapFactory.Options();
	    op.inJustDecodeBounds = true;
	    getImage(act, fileName, op);
	    // When the file can't be opened, the bounds pass skips decoding, so outHeight keeps its
	    // default of 0 and null is returned.
	    if (op.outHeight == 0) { return null; }
	    
	    Bitmap output;
	    
	    // determine the suggested size, given available memory and screen size
        Runtime rt = Runtime.getRuntime();
        double maxImageSize = rt.maxMemory() * 0.15d; // ideal memory cap for an image
        // The memory cap is the smaller of 15% of the heap limit and 90% of what the heap can
        // still grow into (limit minus allocated plus free).
        double maxMemory = (rt.maxMemory() - rt.totalMemory() + rt.freeMemory()) * 0.9d;
        // Counts 4 bytes per pixel, so a 4000x3000 image needs 48,000,000 bytes.
        double imageSize = op.outHeight * op.outWidth * 4;
        OrientationEvaluator oe = new OrientationEvaluator(act);
        double maxImageMeasure = Math.max(oe.getWidth(), oe.getHeight()) * 1.5d;
        double imageMeasure = Math.max(op.outWidth, op.outHeight);
        // Scale is the larger of the memory ratio and the size ratio against 1.5 times the longer
        // screen side. Example: a 4000x3000 image on a 1920-pixel screen gives 4000 / 2880 = 1.39,
        // which wins if the memory ratio is lower.
        double scale = Math.max(imageSize / Math.min(maxImageSize, maxMemory), imageMeasure / maxImageMeasure);
        
        // only scale the image if it is too big
	    if (scale <= 1d)
	    {
	        // decode at full size
	        output = getImage(act, fileName, null);
	    }
	    else
	    {
	        double log = Math.log(scale) / Math.log(2d);
	        // Rounds to a power of two, rounding up only when the log's fraction is 0.45 or more.
	        // Example: 1.39 gives log 0.47 and becomes 2; 2.5 gives log 1.32 and also becomes 2; 3
	        // gives log 1.58 and becomes 4.
	        scale = Math.pow(2d, log % 1d < 0.45 ? Math.floor(log) : Math.ceil(log));	            
    	    // The Options object from the bounds pass is reused, so this flag must be cleared or
    	    // the second decode would again return no bitmap.
    	    op.inJustDecodeBounds = false;
    	    op.inSampleSize = (int)scale;
    	    output = getImage(act, fileName, op);	        
	    }
	    
	    return output;
	}
	
    /**
     * Runs in the background on the captured args and returns before any file exists. The
     * thumbnail is downloaded from the item's URL as is. The .image file comes from renaming the
     * preloaded .imgCache file when one exists, or else from downloading the URL after
     * ImageSize.stripImageSize has removed its size part.
     */
    static void saveImagesInternally(
            final Context ctx,
            final ImageArgs args)
    {
        new AsyncTask<ImageArgs, Void, ImageArgs>()
        {
            @Override
            protected ImageArgs doInBackground(ImageArgs... params)
            {
                if (args.isBlankImage()) { return args; } // no image

                // download thumbnail image file first
                String imageUrl = args.Item.getImageUrl();
                String fileName = args.getFileName(FileManager.THUMBNAIL_SUFFIX);
                // The result is ignored, so a failed thumbnail download still lets the full image
                // be saved.
                FileManager.downloadImageInternally(ctx, imageUrl, fileName);
                
                // rename the file from .imgCache to .image
                String oldName = args.getFileName(FileManager.IMAGE_CACHE_SUFFIX);
                String newName = args.getFileName(FileManager.IMAGE_SUFFIX);
                
                // renameImage also returns true when a .image file already exists, after deleting
                // the cache copy, so no download follows.
                if (FileManager.renameImage(ctx, oldName, newName)) { return args; }
                
                // if rename fails, download the full-size image
                imageUrl = ImageSize.stripImageSize(imageUrl);
                fileName = args.getFileName(FileManager.IMAGE_SUFFIX);
                FileManager.downloadImageInternally(ctx, imageUrl, fileName);
                return args;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, args);
    }
    
    /**
     * Copies the image into an app-named folder on external storage. The first source found is
     * used: the .imgCache file, then the .image file, then a download of the full-size URL. The
     * outcome message is set on args in the background and shown as a toast on the UI thread in
     * onPostExecute.
     */
    public static void saveImageExternally(
            final Context ctx,
            final ImageArgs args)
    {
        new AsyncTask<ImageArgs, Void, ImageArgs>()
        {
            @Override
            protected ImageArgs doInBackground(ImageArgs... params)
            {
                File file;
                InputStream inStream;
                
                if (args.isBlankImage()) { return args; } // no image
                
                // check whether the image is already downloaded
                file = getExternalImageFile(ctx, args);
                // A null file means the folder could neither be created nor found.
                if (file == null)
                {  
                    // file could not be written to
                    args.ErrorMessage = ctx.getString(R.string.msg_image_download_failed);
                    return args;
                }
                else if (file.exists())
                {
                    // An existing file with the same name stops the copy, so each painting is
                    // written out only once.
                    args.ErrorMessage = ctx.getString(R.string.msg_image_exists);
                    return args;
                }
                
                // check if a preloaded image exists [is cached]
                inStream = getInternalInputStream(ctx, args.getFileName(FileManager.IMAGE_CACHE_SUFFIX));
                if (inStream == null) 
                {
                    // alternatively try the saved [favourite] image
                    inStream = getInternalInputStream(ctx, args.getFileName(FileManager.IMAGE_SUFFIX));
                }
                if (inStream == null)
                {
                    // if no local copy is found, download from the Internet
                    String imageUrl = args.Item.getImageUrl();
                    inStream = getInputStreamFromUrl(ImageSize.stripImageSize(imageUrl));
                }
                try
                {
                    // A null inStream is passed on as is; downloadImageFromStream then returns
                    // false and the failure branch runs.
                    FileOutputStream fOutStream = new FileOutputStream(file);
                    if (downloadImageFromStream(inStream, fOutStream))
                    {
                        // successfully downloaded - the file is scanned after execution
                        args.ErrorMessage = ctx.getString(R.string.msg_image_downloaded);
                        args.LocalImageUri = Uri.fromFile(file);
                    }
                    else
                    {
                        // nothing, or only part of the image, was written
                        file.delete();
                        args.ErrorMessage = ctx.getString(R.string.msg_image_download_failed);
                    }
                }
                catch (FileNotFoundException e)
                {
                    args.ErrorMessage = ctx.getString(R.string.msg_image_download_failed);
                }
                return args;
            }
            @Override
            protected void onPostExecute(final ImageArgs result)
            {
                if (result.ErrorMessage != null && result.ErrorMessage.length() > 0)
                {
                    Toast.makeText(ctx, result.ErrorMessage, Toast.LENGTH_SHORT).show();
                }
                if (result.LocalImageUri != null)
                {
                    // The scan broadcast asks the media scanner to index the new file so that
                    // gallery apps can show it; it is sent only when LocalImageUri was set on
                    // success.
                    ctx.sendBroadcast
                    (
                            new Intent
                            (
                                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result.LocalImageUri
                            )
                    );
                }            
            }
          }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, args);
    }
    
    /**
     * Ignores every failure, including a missing file.
     */
    public static void deleteImage(Context ctx, String fileName)
    {
        try { ctx.deleteFile(fileName); }
        catch (Exception e) { }
    }
    
    /**
     * Writes the URL's content into a private file and replaces any file of that name. When the
     * URL yields no stream or the copy fails, it returns false and deletes the file. When the
     * private file can't be opened, it returns false.
     */
    public static boolean downloadImageInternally(Context ctx, String url, String newFileName)
    {
        boolean success = false;
        try 
        {
            InputStream inStream = getInputStreamFromUrl(url);
            FileOutputStream outStream = ctx.openFileOutput(newFileName, Context.MODE_PRIVATE);
            success = downloadImageFromStream(inStream, outStream);
            // nothing, or only part of the image, was written
            if (!success) { ctx.deleteFile(newFileName); }
        } 
        catch (FileNotFoundException e) { /* ignore */ }
        return success;
    }
    
    static void deleteImage(Context ctx, ImageArgs args, String suffix)
    {
        FileManager.deleteImage(ctx, args.getFileName(suffix));
    }
    
    /**
     * Moves a painting's .image and .thumbnail files from a numeric id to a new id, e.g. 42.image
     * becomes abc.image; .imgCache files stay as they are and a missing file is skipped.
     */
    static void renameImage(Context ctx, int oldId, String newId)
    {
        // rename the images one by one
        String[] suffixes = new String[] { FileManager.IMAGE_SUFFIX, FileManager.THUMBNAIL_SUFFIX };
        for (String s : suffixes)
        {
            String oldName = oldId + s;
            String newName = newId + s;
            FileManager.renameImage(ctx, oldName, newName);
        }
    }
	
    /**
     * op may hold bounds-only or sampling settings; null decodes at full size. A missing file
     * gives null, and the stream is closed after decoding.
     */
    private static Bitmap getImage(Context ctx, String fileName, BitmapFactory.Options op)
    {
        Bitmap output = null;
        if (fileName != null)
        {
            InputStream stream = getInternalInputStream(ctx, fileName);
            if (stream != null)
            {
                output = BitmapFactory.decodeStream(stream, null, op);
                try { stream.close(); } catch (IOException e) { /* ignore */ }
            }
        }
        return output;
    }
    
    /**
     * Returns true when the new name ends up present, either because the old file was renamed or
     * because it was deleted when the new name already existed. Returns false when the old file is
     * missing or on any exception.
     */
    private static boolean renameImage(Context ctx, String oldName, String newName)
    {
        boolean success = false;

        try 
        {
            File oldFile = ctx.getFileStreamPath(oldName);
            File newFile = new File(oldFile.getParent(), newName);
            if (oldFile.exists())
            {
                // if a file with the new name already exists, just delete the old one
                File newNameFile = ctx.getFileStreamPath(newName);
                if(newNameFile.exists())
                { 
                    ctx.deleteFile(oldName);
                    success = true;
                }
                else { success = oldFile.renameTo(newFile); }                
            } 
            // file not found; move on
        } 
        catch (Exception e) { }
        
        return success;
    }


    /**
     * Returns null when WikiArtUrl gives no URL, on a malformed URL or on any I/O error, so
     * callers test for null instead of catching.
     */
    private static InputStream getInputStreamFromUrl(String imageUrl)
    {
        InputStream input = null;

        try
        {
            URL url = WikiArtUrl.getCleanImageUrl(imageUrl);
            if (url != null)
            {
                URLConnection urlConn = url.openConnection();
                input = urlConn.getInputStream();
            }
        }
        catch (java.net.MalformedURLException e) { /* ignore */ }
        catch (IOException e) { /* ignore */  }
        return input;
    }

    /**
     * Copies the input into the output in 10 KB chunks and closes both streams. Returns false for a
     * null stream or an I/O error.
     */
    private static boolean downloadImageFromStream(InputStream inStream, FileOutputStream fOutStream)
    {
        try
        {
            if (inStream == null || fOutStream == null) { return false; }
            byte[] buffer = new byte[10240];
            int len = 0;
            // read returns -1 only at the end of the stream; a zero-length read writes nothing.
            while ((len = inStream.read(buffer)) > -1)
            {
                fOutStream.write(buffer, 0, len);
            }
            fOutStream.flush();
            fOutStream.close();
            inStream.close();
            return true;
        }
        catch (IOException e) { return false; }
        finally
        {
            // closing again after a successful copy does nothing
            try { if (fOutStream != null) { fOutStream.close(); } } catch (IOException e) { /* ignore */ }
            try { if (inStream != null) { inStream.close(); } } catch (IOException e) { /* ignore */ }
        }
    }
    
    /**
     * Returns null instead of throwing when the private file doesn't exist.
     */
    private static InputStream getInternalInputStream(Context ctx, String filePath)
    {
        FileInputStream inputStream = null;
        try 
        {
            inputStream = ctx.openFileInput(filePath);
        } 
        catch (FileNotFoundException e) { /* ignore */ }
        
        return inputStream;
    }
    
    private static File getExternalImageFile(Context ctx, ImageArgs args)
    {
        // get the gallery folder, and try to create the gallery folder if it doesn't exist
        File dir = new File(Environment.getExternalStorageDirectory()
                + File.separator + ctx.getString(R.string.app_name));
        // mkdirs also returns false when the folder already exists, so isDirectory tells that case
        // apart from a real failure.
        if (!dir.mkdirs())
        {
            if (!dir.isDirectory()) { return null; }
        }
        // create the file name based on the painting title and its id, which tells paintings of
        // the same title apart
        String fileName = args.Item.getTitle().replaceAll("[^A-Za-z0-9]", "") + "_" + args.getFileName(".jpg");
        return new File(dir, fileName);
    }
}
