/*
 * Mutable holder for the outcome of an operation: a success flag, a message, an untyped payload
 * and paging state, which is whether more results exist and the token to fetch them.
 */
package com.dralemex.wikipaintings.shared;

public class CallResult {

    private boolean _success;
    public boolean getSuccess() { return _success; }
    public void setSuccess(boolean value){ _success = value; }

    private String _message;
    public String getMessage() {
        // Never returns null, because an unset message is replaced by, and stored as, an empty
        // string.
        if (_message == null) _message = "";
        return _message;
    }
    public void setMessage(String value){ _message = value; }

    private Object _data;
    public Object getData() { return _data; }
    public void setData(Object value){ _data = value; }

    private boolean _hasMore;
    public boolean getHasMore() {return _hasMore; }
    public void setHasMore(boolean value) {_hasMore = value; }

    private String _paginationToken;
    public String getPaginationToken(){ return _paginationToken; }
    public void setPaginationToken(String value) { _paginationToken = value; }
}
