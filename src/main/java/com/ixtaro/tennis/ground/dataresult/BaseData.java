package com.ixtaro.tennis.ground.dataresult;

/**
 * The server's answer envelope: {"result_code":"0","result_msg":"…","result_data":…}.
 */
public class BaseData<T> {

    public String result_code;
    public String result_msg;
    public T result_data;

    /** "0" is the only success code. */
    public boolean isOk() {
        return "0".equals(result_code);
    }
}
