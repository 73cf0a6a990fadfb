/*
 * Declares the app's HTTP calls as a Retrofit 1 interface, and Retrofit's RestAdapter turns each
 * method into a request whose leading-slash path is resolved against its endpoint. Methods taking
 * a Callback return void and run asynchronously, handing the parsed response or a RetrofitError to
 * that callback. login, shenfenzheng and submitpictures instead return the parsed body and block
 * the caller. Query, Field and Part annotations give the wire names, which often differ from the
 * Java parameter names, so the annotation string is what the server sees.
 */
package com.weltelix.kangzhidoctor.interfaces;

import com.weltelix.kangzhidoctor.activity.LoginActivity;
import com.weltelix.kangzhidoctor.find.bean.MyInformationList;
import com.weltelix.kangzhidoctor.find.huanxinchat.model.DatorShengFenModel;
import com.weltelix.kangzhidoctor.model.Ad;
import com.weltelix.kangzhidoctor.model.AddFriend;
import com.weltelix.kangzhidoctor.model.AllBankMondel;
import com.weltelix.kangzhidoctor.model.AllWenTiModel;
import com.weltelix.kangzhidoctor.model.AnsweAskId;
import com.weltelix.kangzhidoctor.model.BannderBankCardMondel;
import com.weltelix.kangzhidoctor.model.BillstDetails;
import com.weltelix.kangzhidoctor.model.BrowseRecords;
import com.weltelix.kangzhidoctor.model.ChaKanWentiModel;
import com.weltelix.kangzhidoctor.model.ChatMsgEntity;
import com.weltelix.kangzhidoctor.model.DatorPicture;
import com.weltelix.kangzhidoctor.model.DeleteMsgModel;
import com.weltelix.kangzhidoctor.model.DocterBillModel;
import com.weltelix.kangzhidoctor.model.EdtDator;
import com.weltelix.kangzhidoctor.model.KeshiModel;
import com.weltelix.kangzhidoctor.model.MedicalRecords;
import com.weltelix.kangzhidoctor.model.Registered;
import com.weltelix.kangzhidoctor.model.SdQrcode;
import com.weltelix.kangzhidoctor.model.SeeDator;
import com.weltelix.kangzhidoctor.model.SendMsgModel;
import com.weltelix.kangzhidoctor.model.SettlementModel;
import com.weltelix.kangzhidoctor.model.ShouFeiManager;
import com.weltelix.kangzhidoctor.model.UserInfo;
import com.weltelix.kangzhidoctor.model.ZhenDuanBean;
import com.weltelix.kangzhidoctor.model.ZiDingYiPriceManager;
import com.weltelix.kangzhidoctor.model.ZiXunFWModel;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.PartMap;
import retrofit.http.Query;
import retrofit.mime.TypedFile;

public interface WelteLixApi {

    /**
     * The third key is spelled form, and that spelling is what the server receives; all three
     * values go in the URL query.
     */
    @GET("/app/kzwenzheng/addfriends")
    void addfriends(@Query("userid") String uid, @Query("touid") String touid,@Query("form")int form, Callback<AddFriend> callback);


    /**
     * tel and password go in an application/x-www-form-urlencoded body rather than in the URL.
     */
    @FormUrlEncoded
    @POST("/app/kzyisheng/reg")
    void regit(@Field("tel") String tel,@Field("password") String password ,Callback<Registered> callback);


    /**
     * The call blocks until the response is parsed into LoginActivity.LoginResult and throws
     * RetrofitError on network or conversion failure, so on Android it must run off the main
     * thread.
     */
    @FormUrlEncoded
    @POST("/app/kzyisheng/login")
    LoginActivity.LoginResult login(@Field("tel") String tel,@Field("password") String password);


    @GET("/app/kzBingli/diagnosis")
    void diagnosis( Callback<ZhenDuanBean> callback);

    /**
     * This parses into KeshiModel, the same type keshi uses, so both responses must fit that
     * shape.
     */
    @GET("/app/kzBingli/bcdata")
    void bingChengDetail( Callback<KeshiModel> callback);


    /**
     * The yid key carries the argument named otype and the page key the argument named uid. Page
     * is a String here, whereas myHuanzhe sends it as an int.
     */
    @GET("/app/kzBingli/medicalrecord")
    void  caseHistor(@Query("yid") String otype, @Query("page") String uid,Callback<MedicalRecords> callback);


    /**
     * The hid and uid keys take htype and utype respectively.
     */
    @GET("/app/kzwenzheng/friendinformation")
    void addfriendsUserInfo(@Query("hid") String htype, @Query("uid") String utype,Callback<UserInfo> callback);

    /**
     * Page is a primitive int, so it is always in the query, even when it is 0.
     */
    @GET("/app/kzfound/huanzhe")
    void myHuanzhe(@Query("yid") String otype, @Query("page") int utype,Callback<MyInformationList> callback);

    /**
     * Each entry of files becomes its own part named by its map key, next to the id part. The
     * parsed model is returned synchronously, blocking the caller.
     */
    @Multipart
    @POST("/app/kzyisheng/yishengHead")
    DatorShengFenModel shenfenzheng( @Part("id")  String id, @PartMap Map<String, TypedFile> files);

    /**
     * The doctorID part is filled from the argument named type, and the map entries are added as
     * file parts as in shenfenzheng.
     */
    @Multipart
    @POST("/app/kzyisheng/industryimg")
    DatorPicture submitpictures( @Part("doctorID") String type , @PartMap Map<String, TypedFile> files);

    /**
     * There are eight form fields, all Strings, so any null argument drops that field from the
     * body.
     */
    @FormUrlEncoded
    @POST("/app/kzyisheng/info")
    void personalInformation(@Field("doctorID") String doctorID, @Field("hospitalID") String hospitalID, @Field("name") String name, @Field("keshi") String keshi, @Field("IndustryTitle") String IndustryTitle, @Field("ktel") String ktel, @Field("Begoodat") String Begoodat, @Field("Introduction") String Introduction, Callback<Registered> callback);

    /**
     * This uses the same path as Constants.OFFICE, written here with a leading slash.
     */
    @GET("/app/kzyisheng/keshito")
    void keshi(Callback<KeshiModel> callback);

    @GET("/app/kzyisheng/Suoshuyinheng")
    void allBank(Callback<AllBankMondel> callback);

    /**
     * Bank card details go as query parameters of a GET. Otype, htype, inf, so, os and ls map to
     * uid, kahao, yinheng, kaihuheng, shenfenzheng and img.
     */
    @GET("/app/kzyisheng/Bdyinghengka")
    void bannderBankCard(@Query("uid") String otype, @Query("name") String name,@Query("kahao") String htype, @Query("yinheng") String inf,
                         @Query("kaihuheng") String so, @Query("shenfenzheng") String os, @Query("img") String ls, Callback<BannderBankCardMondel> callback);
    /**
     * The keys and the response type are exactly those of bannderBankCard; only the path differs.
     */
    @GET("/app/kzyisheng/Thyinghengka")
    void edtBankCard(@Query("uid") String otype, @Query("name") String name,@Query("kahao") String htype, @Query("yinheng") String inf,
                     @Query("kaihuheng") String so, @Query("shenfenzheng") String os, @Query("img") String ls, Callback<BannderBankCardMondel> callback);

    /*修改接诊数目*/
    @GET("/app/kzyisheng/modifyNew")
    void openOrClose(@Query("uid") String otype,@Query("type") int num, @Query("open")int s1,@Query("price") String s2, Callback<BannderBankCardMondel> callback);


    /**
     * The single uid key is filled from the argument named otype.
     */
    @GET("/app/kzyisheng/Bjyinghengka")
    void settlement(@Query("uid") String otype, Callback<SettlementModel> callback);

    /**
     * Year is sent as a String, so a null value omits it.
     */
    @GET("/app/kzyisheng/billstatistics")
    void myBillst(@Query("uid") String otype,@Query("year") String inf, Callback<BillstDetails> callback);

    @GET("/app/kzyisheng/billdetails")
    void billDeatils(@Query("uid") String otype, Callback<DocterBillModel> callback);

    /**
     * The int zhuangtai is always sent.
     */
    @GET("/app/kzyisheng/Fwzixun")
    void ancifwJieShao(@Query("zhuangtai") int otype, Callback<ZiXunFWModel> callback);

    /**
     * This uses the same path as Constants.AD_INFO. From and position are ints, so both are always
     * in the query.
     */
    @GET("/app/kzapi/ad")
    void ad(@Query("from") int from, @Query("position") int position,Callback<Ad> callback);

    /**
     * The bid and bcid ids here and in deleteBingCheng are longs, so they are always sent.
     */
    @GET("/app/kzBingli/removeBl")
    void deleteBingLi(@Query("bid") long otype,Callback<DeleteMsgModel> callback);

    @GET("/app/kzBingli/removeCourse")
    void deleteBingCheng(@Query("bcid") long otype,Callback<DeleteMsgModel> callback);


    @GET("/app/kzBingli/browsebingli")
    void browsRrecords(@Query("bid") long otype,Callback<BrowseRecords> callback);


    /**
     * AllWenTiModel is also the response type of resolvedWenti, notresolvedWenti and
     * viesToAnswerFirst. The first three of these take the same page and yid keys.
     */
    @GET("/app/kzwenzheng/wenti")
    void allWenti(@Query("page") int otype, @Query("yid") String uid, Callback<AllWenTiModel> callback);


    /**
     * Ask_id is a long, and the user goes under the uid key.
     */
    @GET("/app/kzwenzheng/asknswer")
    void questionAndAnswermessagelist(@Query("ask_id") long htype, @Query("uid") String uid, Callback<ChatMsgEntity> callback);

    /**
     * This sends a message with text content and an optional image. A null file leaves the image
     * part out, so the same call carries text-only messages.
     */
    @Multipart
    @POST("/app/kzwenzheng/addmsg")
    void sendmsgliaotian(@Part("type") int otype, @Part("userid") String uid, @Part("content") String cont, @Part("image") TypedFile file, @Part("aid") long aid, Callback<SendMsgModel> callback);



    /**
     * Unlike the two ask_id calls around it, the user here goes under userid, not uid.
     */
    @GET("/app/kzwenzheng/answerreply")
    void answerreply(@Query("ask_id") long htype, @Query("userid") String uid,  Callback<AnsweAskId> callback);

    @GET("/app/kzwenzheng/ask")
    void questionmessagelist(@Query("ask_id") long htype,@Query("uid") String uid,  Callback<ChaKanWentiModel> callback);
    @GET("/app/kzwenzheng/yijiejue")
    void resolvedWenti(@Query("page") int otype, @Query("yid") String uid, Callback<AllWenTiModel> callback);

    @GET("/app/kzwenzheng/weijiejue")
    void notresolvedWenti(@Query("page") int otype, @Query("yid") String uid, Callback<AllWenTiModel> callback);

    /**
     * Only page is sent; there is no yid key.
     */
    @GET("/app/kzwenzheng/qiangda")
    void viesToAnswerFirst(@Query("page") int otype,  Callback<AllWenTiModel> callback);
    @GET("/app/kzwenzheng/qrcode")
    void qrcode(@Query("yid") String otype,  Callback<SdQrcode> callback);

    /**
     * Price is a String here, as in openOrClose, so a null price is omitted while the int type is
     * always sent.
     */
    @GET("/app/kzyisheng/modify")
    void zidingyiprice(@Query("uid") String uid,@Query("type") int otype, @Query("price") String cont,Callback<ZiDingYiPriceManager> callback);

    @GET("/app/kzyisheng/moneyNew")
    void shoufeiguanli(@Query("uid") String otype,  Callback<ShouFeiManager> callback);

    /**
     * One image of a record is named by bcid plus its URL in the imgurl form field.
     */
    @FormUrlEncoded
    @POST("/app/kzBingli/removebcimg")
    void removebcimg(@Field("bcid") long aid,@Field("imgurl") String url,  Callback<?> callback);

    /**
     * The path keeps its trailing slash. Each map entry is added as a file part next to the bcid,
     * bid, btype, times and descriptions parts.
     */
    @Multipart
    @POST("/app/kzBingli/updateBc/")
    void edtACourse(@Part("bcid") long aid ,@Part("bid") long otype,@Part("btype") int type, @Part("times") String mes, @Part("descriptions") String desp, @PartMap Map<String, TypedFile> files, Callback<EdtDator> callback);

    /**
     * This overload posts whatever keys paramsMap holds to the same path as the field-by-field
     * version, so a caller can send just the fields it sets.
     */
    @FormUrlEncoded
    @POST("/app/kzBingli/updateBl/")
    void edtCases( @FieldMap Map<String, String> paramsMap , Callback<EdtDator> callback);



    /**
     * Bid selects the record. Sex and Allergichistory are ints and are always sent, while any
     * String field left null is omitted.
     */
    @FormUrlEncoded
    @POST("/app/kzBingli/updateBl/")
    void edtCases(@Field("bid") long aid ,@Field("kid") int id,@Field("shijian") String time, @Field("name") String name, @Field("sex") int sex,
                  @Field("age") String age, @Field("Hospitalizationnumber") String number, @Field("tel") String tel,
                  @Field("Allergichistory") int  allergy, @Field("gmsjieshao") String descrip, @Field("diagnosis") String diagnosis,
                  @Field("Basiccondition") String Basiccondition, @Field("yid") String yid , Callback<EdtDator> callback);


    /**
     * This takes the same fields as the explicit edtCases except bid, posts them to createBl and
     * parses the response into SeeDator.
     */
    @FormUrlEncoded
    @POST("/app/kzBingli/createBl/")
    void createtCases(@Field("kid") int id,@Field("shijian") String time, @Field("name") String name, @Field("sex") int sex,
                  @Field("age") String age, @Field("Hospitalizationnumber") String number, @Field("tel") String tel,
                  @Field("Allergichistory") int  allergy, @Field("gmsjieshao") String descrip, @Field("diagnosis") String diagnosis,
                  @Field("Basiccondition") String Basiccondition, @Field("yid") String yid , Callback<SeeDator> callback);



}
