/*
 * Serializable response model whose body carries three firmware strings: a software file, a check
 * file and a parameter value.
 */
package com.lannenex.cannfcqp.bean;

import java.io.Serializable;

public class ObtainCodeVersionBean extends BaseBean implements Serializable {

    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public void setBody(BodyBean body) {
        this.body = body;
    }

    /**
     * Non-static inner class, so each BodyBean needs an enclosing ObtainCodeVersionBean to be
     * constructed, keeps a reference to it, and serializing it also serializes that enclosing
     * object.
     */
    public class BodyBean implements Serializable{
        private String firmware_software_file;
        private String firmware_software_checkfile;
        private String firmware_param;

        public String getFirmware_software_file() {
            return firmware_software_file;
        }

        public void setFirmware_software_file(String firmware_software_file) {
            this.firmware_software_file = firmware_software_file;
        }

        public String getFirmware_software_checkfile() {
            return firmware_software_checkfile;
        }

        public void setFirmware_software_checkfile(String firmware_software_checkfile) {
            this.firmware_software_checkfile = firmware_software_checkfile;
        }

        public String getFirmware_param() {
            return firmware_param;
        }

        public void setFirmware_param(String firmware_param) {
            this.firmware_param = firmware_param;
        }
    }
}
