/*
 * Serializable response model whose body is a list of calibration configurations. Each entry
 * describes a vessel by its volumes, diameter and an increment, and also names the car, vessel and
 * sensor manufacturers. It has only plain fields with getters and setters, with no validation, so
 * unset strings are null and unset numbers read as 0.
 */
package com.lannenex.cannfcqp.bean;

import java.io.Serializable;
import java.util.List;

public class CalibrationConfigurationBean extends BaseBean implements Serializable {

    /**
     * Null until it is set; getBody returns the same list object that was set, not a copy.
     */
    private List<BodyBean> body;

    public List<BodyBean> getBody() {
        return body;
    }

    public void setBody(List<BodyBean> body) {
        this.body = body;
    }

    /**
     * Static, so an instance can be created and serialized without an enclosing response object.
     */
    public static class BodyBean implements Serializable {
        private String id;
        private String title;
        /**
         * The volumes are ints while diameter and increment are floats, so a fractional volume
         * cannot be stored.
         */
        private int vesselNormalVolume;
        private int vesselEffectiveVolume;
        private float vesselDiameter;
        private float increment;
        /**
         * The three manufacturer fields are free-form strings with no format check.
         */
        private String carManufacturer;
        private String vesselManufacturer;
        private String sensorManufacturer;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getVesselNormalVolume() {
            return vesselNormalVolume;
        }

        public void setVesselNormalVolume(int vesselNormalVolume) {
            this.vesselNormalVolume = vesselNormalVolume;
        }

        public int getVesselEffectiveVolume() {
            return vesselEffectiveVolume;
        }

        public void setVesselEffectiveVolume(int vesselEffectiveVolume) {
            this.vesselEffectiveVolume = vesselEffectiveVolume;
        }

        public float getVesselDiameter() {
            return vesselDiameter;
        }

        public void setVesselDiameter(float vesselDiameter) {
            this.vesselDiameter = vesselDiameter;
        }

        public float getIncrement() {
            return increment;
        }

        public void setIncrement(float increment) {
            this.increment = increment;
        }

        public String getCarManufacturer() {
            return carManufacturer;
        }

        public void setCarManufacturer(String carManufacturer) {
            this.carManufacturer = carManufacturer;
        }

        public String getVesselManufacturer() {
            return vesselManufacturer;
        }

        public void setVesselManufacturer(String vesselManufacturer) {
            this.vesselManufacturer = vesselManufacturer;
        }

        public String getSensorManufacturer() {
            return sensorManufacturer;
        }

        public void setSensorManufacturer(String sensorManufacturer) {
            this.sensorManufacturer = sensorManufacturer;
        }
    }
}
