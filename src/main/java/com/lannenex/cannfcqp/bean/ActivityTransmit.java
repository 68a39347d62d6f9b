/*
 * Holds one NFC Tag, read through the public field or the getter.
 */
package com.lannenex.cannfcqp.bean;

import android.nfc.Tag;

public class ActivityTransmit {
    public Tag tag;
    public Tag getTag(){
        return tag;
    }
    public void setTag(Tag tag){
        this.tag = tag;
    }
}
