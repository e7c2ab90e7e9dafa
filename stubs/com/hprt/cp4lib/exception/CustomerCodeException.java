// Stand-in for the HPRT CP4 (HP600 Wi-Fi printer) SDK (not served by any registry): thrown when the printer refuses this app's customer code.
package com.hprt.cp4lib.exception;

public class CustomerCodeException extends RuntimeException {
    public CustomerCodeException(String message) {
        super(message);
    }
}
