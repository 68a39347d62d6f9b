/*
 * Declares the server endpoints as a Retrofit interface; each method returns a Call that the
 * caller enqueues or executes, and NetApi builds the implementation. Paths are relative to the
 * Retrofit base URL. Form fields reach RequestInterceptors as a FormBody, which it copies into the
 * "body" map of its JSON envelope, and the Gson converter parses replies into the declared bean
 * types.
 */
package com.lannenex.cannfcqp.net;

import com.lannenex.cannfcqp.bean.BaseBean;
import com.lannenex.cannfcqp.bean.CalibrationConfigurationBean;
import com.lannenex.cannfcqp.bean.UserDateBean;
import com.lannenex.cannfcqp.bean.VersionBean;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiService {
    /**
     * Field keys are sent exactly as written in the annotations; Retrofit leaves out any field
     * whose argument is null.
     */
    @FormUrlEncoded
    @POST("repeaterapp/login")
    Call<UserDateBean> login(@Field("username") String username, @Field("password") String password, @Field("version")String version, @Field("phone_number")String phone_number, @Field("phone_style")String phone_style, @Field("project_type")String project_type);

    /**
     * Takes no fields, so RequestInterceptors finds no FormBody and sends an empty body map beside
     * the token header.
     */
    @POST("repeaterapp/logout")//退出登录
    Call<BaseBean> logout();

    @POST("repeaterapp/qpcalibrationconfigurationlist")//获取标定配置列表
    Call<CalibrationConfigurationBean> getCalibrationConfigurationList();

    @FormUrlEncoded
    @POST("repeaterapp/versioncheck")
    Call<VersionBean> checkVersion(@Field("version") String version,@Field("project_type")String project_type);

    /**
     * These keys are camel case, while submitCylinderZero uses converter_id and cylinder_id; each
     * key reaches the server exactly as annotated.
     */
    @FormUrlEncoded
    @POST("repeaterapp/cylinder0apply")
    Call<BaseBean> applyCylinderZero(@Field("converterID")String converterID, @Field("vesselID")String vesselID);

    /**
     * All seventeen values are strings, so the caller must format numbers and flags as text before
     * the call.
     */
    @FormUrlEncoded
    @POST("repeaterapp/cylinderzero")
    Call<BaseBean> submitCylinderZero(@Field("converter_id")String converter_id,
                                      @Field("cylinder_id")String cylinder_id,
                                      @Field("calibrationID")String calibrationID,
                                      @Field("cylinderManufacturer")String cylinderManufacturer,
                                      @Field("carManufacturer")String carManufacturer,
                                      @Field("sensorManufacturer")String sensorManufacturer,
                                      @Field("cylinder_mdate")String cylinderMdate,
                                      @Field("cylinderNominalVolume")String cylinderNominalVolume,
                                      @Field("effectiveVolume")String effectiveVolume,
                                      @Field("vesselDiameter")String vesselDiameter,
                                      @Field("increment")String increment,
                                      @Field("cylinder_0")String cylinder_0,
                                      @Field("cylinderAdd")String cylinderAdd,
                                      @Field("forceZero")String forceZero,
                                      @Field("cylinderModel")String cylinderModel,
                                      @Field("status")String status,
                                      @Field("timestamp")String timestamp);
}
