// Stand-in for the HPRT CP4 (HP600 Wi-Fi printer) SDK (not served by any registry): one error the printer reports.
package com.hprt.cp4lib.data;

public class ErrStatus {

    private final int code;

    public ErrStatus(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "ErrStatus{code=" + code + "}";
    }
}
