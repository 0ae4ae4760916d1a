/*
 * Carries the outcome of a web operation. It holds an operational status code (SUCCESS, ERROR or
 * ERROR_NETWORK_NOT_AVAILABLE), the code of the operation that was performed, and a result object,
 * exception and ad error code, each of which may be null.
 */
package com.elmelia.ads.lw;

/**
 * Holder class for the result of an operation.
 *
 */
public class WebServiceResult {

    //static variables
    public static final int SUCCESS = 0;
    public static final int ERROR = 2;
    public static final int ERROR_NETWORK_NOT_AVAILABLE = 3;

    //member variables
    private int mOperationalCode = 0;
    private Object mResult = null;
    private Exception mException = null;
    /**
     * Records which operation ran, separate from mOperationalCode, which records how that
     * operation ended.
     */
    private int mPerformedOperationCode = 0;
    private LVDOAdRequest.LVDOErrorCode mLvdoErrorCode = null;

    /**
     * Get/set methods
     */

    public int getPerformedOperationCode() {
        return mPerformedOperationCode;
    }

    public void setPerformedOperationCode(int operationCode) {
        mPerformedOperationCode = operationCode;
    }

    /**
     * The field starts at 0, which equals SUCCESS, so a holder whose code was never set reads as
     * successful.
     */
    public int getOperationalCode() {
        return mOperationalCode;
    }

    public void setOperationalCode(int operationCode) {
        mOperationalCode = operationCode;
    }



    /**
     * The result is untyped, so callers must cast it to the type the performed operation produces.
     */
    public Object getResult() {
        return mResult;
    }

    public void setResult(Object result) {
        mResult = result;
    }

    public Exception getException() {
        return mException;
    }

    public void setException(Exception e) {
        mException = e;
    }

    public LVDOAdRequest.LVDOErrorCode getErrorCode() {
        return mLvdoErrorCode;
    }

    public void setErrorCode(LVDOAdRequest.LVDOErrorCode errorCode) {
        mLvdoErrorCode = errorCode;
    }

}
