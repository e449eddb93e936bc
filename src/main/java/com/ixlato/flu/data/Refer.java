package com.ixlato.flu.data;

/**
 * Answer to a refer-a-friend request: r is the referrals so far, s the ones sent now, and text
 * holds "%total%" for r.
 */
public class Refer {

    private int status;
    private String message;
    private String text;
    private int r;
    private int s;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getR() {
        return r;
    }

    public void setR(int r) {
        this.r = r;
    }

    public int getS() {
        return s;
    }

    public void setS(int s) {
        this.s = s;
    }
}
