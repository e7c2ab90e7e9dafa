// Stand-in for the HPRT CP4 (HP600 Wi-Fi printer) SDK (not served by any registry): a printer found by discovery.
package com.hprt.cp4lib;

public class CP4Printer {

    /** The one printer the stand-in offers: on the loopback address. */
    public static final CP4Printer STAND_IN = new CP4Printer("HP Sprocket Studio Plus", "127.0.0.1", "CP4SI000001", "HP Sprocket Studio Plus");

    private final String name;
    private final String addr;
    private final String sn;
    private final String ssid;

    public CP4Printer(String name, String addr, String sn, String ssid) {
        this.name = name;
        this.addr = addr;
        this.sn = sn;
        this.ssid = ssid;
    }

    public String getName() {
        return name;
    }

    public String getAddr() {
        return addr;
    }

    public String getSn() {
        return sn;
    }

    public String getSsid() {
        return ssid;
    }
}
