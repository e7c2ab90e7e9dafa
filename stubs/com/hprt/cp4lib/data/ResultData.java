// Stand-in for the HPRT CP4 (HP600 Wi-Fi printer) SDK (not served by any registry): a command answer from the printer.
package com.hprt.cp4lib.data;

public class ResultData {

    private final byte code;
    private final Object data;

    public ResultData(byte code, Object data) {
        this.code = code;
        this.data = data;
    }

    public byte getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }
}
