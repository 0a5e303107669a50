/*
 * Retrofit declaration of the server's HTTP API. Each method is a POST to a path under api/,
 * resolved against the base URL that RetrofitClient sets. Each returns an RxJava Observable that
 * sends the request when subscribed. Most methods send form-encoded fields; uploadAvatar and
 * saveNoteRecord send multipart bodies whose PartMap carries the file parts. Most responses are
 * wrapped in BaseModel, whose error code ResultSubscriber interprets, while the two login calls
 * and refreshToken declare TokenModel or RefTokenModel directly. Authenticated calls pass
 * access_token as an ordinary field or part rather than as a header.
 */
package com.dalvolor.zhaodujindian.api;

import okhttp3.RequestBody;

import com.dalvolor.zhaodujindian.mvp.module.ActivityResourceModel;
import com.dalvolor.zhaodujindian.mvp.module.AritceNoteModel;
import com.dalvolor.zhaodujindian.mvp.module.AritcleResourceModel;
import com.dalvolor.zhaodujindian.mvp.module.BaseModel;
import com.dalvolor.zhaodujindian.mvp.module.ChangePhoneModel;
import com.dalvolor.zhaodujindian.mvp.module.CommentModel;
import com.dalvolor.zhaodujindian.mvp.module.DownloadResourceModel;
import com.dalvolor.zhaodujindian.mvp.module.ExchangeRecordModel;
import com.dalvolor.zhaodujindian.mvp.module.GoodsModel;
import com.dalvolor.zhaodujindian.mvp.module.MyNoticeModel;
import com.dalvolor.zhaodujindian.mvp.module.RefTokenModel;
import com.dalvolor.zhaodujindian.mvp.module.ResultModel;
import com.dalvolor.zhaodujindian.mvp.module.SchoolClassModel;
import com.dalvolor.zhaodujindian.mvp.module.StageModel;
import com.dalvolor.zhaodujindian.mvp.module.StatusModel;
import com.dalvolor.zhaodujindian.mvp.module.SubjectModel;
import com.dalvolor.zhaodujindian.mvp.module.TaskModel;
import com.dalvolor.zhaodujindian.mvp.module.ThirdUserInfo;
import com.dalvolor.zhaodujindian.mvp.module.TokenModel;
import com.dalvolor.zhaodujindian.mvp.module.UserReadModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import rx.Observable;

public interface ApiService {

    /**
     * 发送验证码
     */
    @FormUrlEncoded
    @POST("api/sendCaptcha")
    Observable<BaseModel> sendCaptcha(@Field("mobile") String mobile, @Field("opt") int type, @Field("access_token") String access_token);

    /**
     * Sends the current access token and expects a RefTokenModel body that is not wrapped in
     * BaseModel.
     */
    @FormUrlEncoded
    @POST("api/refreshToken")
    Observable<RefTokenModel> refreshToken(@Field("access_token") String token);

    /**
     * 邀请验证码验证
     */
    @FormUrlEncoded
    @POST("api/setUserSchoolClass")
    Observable<BaseModel<SchoolClassModel>> setUserSchoolClass(@Field("access_token") String access_token, @Field("invite_code") String invite_code);

    /**
     * 验证码验证
     */
    @FormUrlEncoded
    @POST("api/checkCaptcha")
    Observable<BaseModel> checkCaptcha(@Field("mobile") String mobile, @Field("valid_code") String valid_code, @Field("opt") int type, @Field("access_token") String access_token);

    /**
     * 积分兑换
     */
    @FormUrlEncoded
    @POST("api/exchange")
    Observable<BaseModel> exchangeGoods(@Field("access_token") String access_token, @Field("goods_id") String goods_id, @Field("goods_num") int goods_num);

    /**
     * 修改手机号码 设置 (新手机+验证码)
     */
    @FormUrlEncoded
    @POST("api/modifyMobile")
    Observable<BaseModel> modifyMobile(@Field("access_token") String access_token, @Field("mobile") String mobile, @Field("valid_code") String valid_code);

    /**
     * 评论列表
     */
    @FormUrlEncoded
    @POST("api/getCommentList")
    Observable<BaseModel<ArrayList<CommentModel>>> getCommentList(@Field("access_token") String access_token,
                                                                  @Field("type") String type,
                                                                  @Field("type_id") String type_id,
                                                                  @Field("page") int page, @Field("num") int page_size);
    /**
     * 点赞
     */
    @FormUrlEncoded
    @POST("api/addLike")
    Observable<BaseModel<ResultModel>> addLike(@Field("access_token") String access_token,@Field("type") String type, @Field("type_id") String type_id);

    /**
     * 取消点赞
     */
    @FormUrlEncoded
    @POST("api/delLike")
    Observable<BaseModel<ResultModel>> removeLike(@Field("access_token") String access_token, @Field("type") String type, @Field("type_id") String type_id);

    /**
     * 获取笔记
     */
    @FormUrlEncoded
    @POST("api/noteList")
    Observable<BaseModel<ArrayList<AritceNoteModel>>> getNoteList(@Field("access_token") String access_token, @Field("unit_id") String unit_id, @Field("page") int page, @Field("page_size") int page_size);
    /**
     * 我的笔记
     */
    @FormUrlEncoded
    @POST("api/myNoteList")
    Observable<BaseModel<ArrayList<AritceNoteModel>>> getMyNoteList(@Field("access_token") String access_token, @Field("page") int page, @Field("page_size") int page_size);
    /**
     * 推荐笔记
     */
    @FormUrlEncoded
    @POST("api/recommendNote")
    Observable<BaseModel<ArrayList<AritceNoteModel>>> recommendNote(@Field("access_token") String access_token, @Field("nj") String nj, @Field("xd") String xd, @Field("xk") String xk, @Field("bb") String bb, @Field("page") int page, @Field("page_size") int page_size);

    /**
     * 获取试读列表
     */
    @FormUrlEncoded
    @POST("api/getMatchReadListData")
    Observable<BaseModel<ArrayList<AritceNoteModel>>> getMatchReadListData(@Field("access_token") String access_token, @Field("xd") String xd, @Field("nj") String nj, @Field("tab") String tab, @Field("page") int page, @Field("page_count") int page_count);

    /**
     * 获取课文列表 (bb 版本，nj 年级, xd 学段, xk 学科)
     */
    @FormUrlEncoded
    @POST("api/lessonList")
    Observable<BaseModel<ArrayList<AritcleResourceModel>>> lessonList(@Field("access_token") String access_token, @Field("bb") String bb, @Field("nj") String nj, @Field("xd") String xd, @Field("xk") String xk);

    /**
     * 获取小节下的文章资源
     */
    @FormUrlEncoded
    @POST("api/getResourceListByKnowId")
    Observable<BaseModel<ArrayList<AritcleResourceModel>>> getResourceListByKnowId(@Field("access_token") String access_token, @Field("node_id") String node_id, @Field("page") int page, @Field("page_size") int page_size);

    /**
     * 获取文章资源详情
     */
    @FormUrlEncoded
    @POST("api/getResourceInfo")
    Observable<BaseModel<AritcleResourceModel>> getResourceInfo(@Field("access_token") String access_token, @Field("id") String id);

    /**
     * 手机号密码登录
     */
    @FormUrlEncoded
    @POST("api/mobileAppLogin")
    Observable<TokenModel> mobileAppLogin(@Field("device_code") String device_code, @Field("origin") String origin, @Field("mobile") String mobile, @Field("passwd") String passwd);

    /**
     * 验证码验证 登录/注册
     */
    @FormUrlEncoded
    @POST("api/mobileAppLogin")
    Observable<TokenModel> mobileAppLoginByCode(@Field("device_code") String device_code, @Field("origin") String origin, @Field("mobile") String mobile, @Field("valid_code") String valid_code);

    /**
     * 完善用户信息
     */
    @FormUrlEncoded
    @POST("api/completeUserData")
    Observable<BaseModel<TokenModel>> completeUserData(@Field("username") String username, @Field("passwd") String passwd, @Field("mobile") String mobile, @Field("invite_code") String invite_code, @Field("valid_code") String valid_code, @Field("device_code") String device_code, @Field("origin") String origin);

    /**
     * 上传头像
     */
    @Multipart
    @POST("api/setUserAvatarImg")
    Observable<BaseModel<String>> uploadAvatar(@Part("access_token") String access_token,
                                                   @PartMap Map<String, RequestBody> params);

    /**
     * 返回试读列表的学科数量
     */
    @FormUrlEncoded
    @POST("api/getsubjectcount")
    Observable<BaseModel<ArrayList<SubjectModel>>> getSubjectCount(@Field("access_token") String access_token);

    /**
     * 积分兑换列表
     */
    @FormUrlEncoded
    @POST("api/getGoodsList")
    Observable<BaseModel<GoodsModel>> getGoodsList(@Field("access_token") String access_token, @Field("page") int page, @Field("page_count") int page_count);

    /**
     * 获取笔记内容详情
     */
    @FormUrlEncoded
    @POST("api/getNoteDetail")
    Observable<BaseModel<AritceNoteModel>> getNoteDetail(@Field("access_token") String access_token, @Field("note_id") String note_id);

    /**
     * 获取用户阅读列表
     */
    @FormUrlEncoded
    @POST("api/getUserReadList")
    Observable<BaseModel<ArrayList<UserReadModel>>> getUserReadList(@Field("access_token") String access_token, @Field("page") int page, @Field("page_size") int page_size);

    /**
     * 获取申请状态
     */
    @FormUrlEncoded
    @POST("api/getApplyStatus")
    Observable<BaseModel<StatusModel>> getApplyStatus(@Field("mobile") String mobile);

    /**
     * 记 笔记保存--录音，图片
     */
    @Multipart
    @POST("api/saveNoteRecord")
    Observable<BaseModel<ResultModel>> saveNoteRecord(@Part("access_token") String access_token, @Part("note_text") String note_text, @Part("info_id") String info_id, @Part("unit_id") String unit_id, @Part("note_time") String note_time, @Part("nj") String nj, @Part("xd") String xd, @Part("xk") String xk, @Part("bb") String bb, @PartMap Map<String, RequestBody> params);

    /**
     * 添加笔记评论
     */
    @FormUrlEncoded
    @POST("api/addNoteComment")
    Observable<BaseModel<ResultModel>> addNoteComment(@Field("access_token") String access_token, @Field("comment_content") String comment_content, @Field("note_id") String note_id, @Field("reply_comment_id") String reply_comment_id);

    /**
     * 申请注册
     */
    @FormUrlEncoded
    @POST("api/userApply")
    Observable<BaseModel<StatusModel>> submitUserApply(@Field("first_login") String first_login,
                                                       @Field("last_login") String last_login,
                                                       @Field("new_mobile") String new_mobile,
                                                       @Field("ole_mobile") String ole_mobile,
                                                       @Field("question_1") String question1,
                                                       @Field("question_2") String question2,
                                                       @Field("question_3") String question3,
                                                       @Field("school") String school,
                                                       @Field("username") String username,
                                                       @Field("valid_code") String valid_code);

    /**
     * 搜索资源
     */
    @FormUrlEncoded
    @POST("api/searchResource")
    Observable<BaseModel<ArrayList<AritcleResourceModel>>> searchResource(@Field("access_token") String access_token, @Field("keyword") String keyword, @Field("num") int num, @Field("page") int page);

    /**
     * 获取搜索关键词
     */
    @FormUrlEncoded
    @POST("api/hotSearchWords")
    Observable<BaseModel<ArrayList<String>>> getHotSearchWords(@Field("access_token") String access_token);

    /**
     * 获取兑换列表
     */
    @FormUrlEncoded
    @POST("api/getExchangeListData")
    Observable<BaseModel<ArrayList<ExchangeRecordModel>>> getExchangeRecords(@Field("access_token") String access_token, @Field("page") int page, @Field("page_count") int page_count);

    /**
     * 获取我的笔记列表数据
     */
    @FormUrlEncoded
    @POST("api/getUserNoteListData")
    Observable<BaseModel<ArrayList<MyNoticeModel>>> getUserNotes(@Field("access_token") String access_token, @Field("res_id") String res_id, @Field("page") int page, @Field("page_count") int page_count);

    /**
     * 添加我的笔记数据
     */
    @FormUrlEncoded
    @POST("api/addUserNote")
    Observable<BaseModel> addUserNote(@Field("access_token") String access_token, @Field("res_id") String res_id, @Field("title") String title, @Field("content") String content);

    /**
     * 删除我的笔记
     */
    @FormUrlEncoded
    @POST("api/delUserNote")
    Observable<BaseModel> deleteUserNote(@Field("access_token") String access_token, @Field("id") String id);

    /**
     * 删除笔记
     */
    @FormUrlEncoded
    @POST("api/deleteNoteById")
    Observable<BaseModel<ResultModel>> deleteNoteById(@Field("access_token") String access_token, @Field("note_id") String note_id);

    /**
     * 保存阅读时长
     */
    @FormUrlEncoded
    @POST("api/saveReadTime")
    Observable<BaseModel> saveReadTime(@Field("access_token") String access_token, @Field("id") String id, @Field("second") int second, @Field("type") int type);

    /**
     * 绑定用户信息，第三方直接登录
     */
    @FormUrlEncoded
    @POST("api/thirdLogin")
    Observable<BaseModel<ThirdUserInfo>> thirdLogin(@Field("device_code") String device_code, @Field("open_id") String open_id, @Field("site") String site, @Field("origin") String origin);

    /**
     * 绑定用户信息，第三方注册
     */
    @FormUrlEncoded
    @POST("api/thirdRegister")
    Observable<BaseModel<TokenModel>> thirdRegister(@Field("device_code") String device_code, @Field("open_id") String open_id, @Field("open_nickname") String nickname, @Field("mobile") String mobile, @Field("valid_code") String valid_code, @Field("site") String site, @Field("origin") String origin);

    /**
     * 找回密码
     */
    @FormUrlEncoded
    @POST("api/retrievePasswd")
    Observable<BaseModel<ChangePhoneModel>> retrievePassword(@Field("mobile") String mobile, @Field("valid_code") String valid_code, @Field("opt") int type, @Field("access_token") String access_token);

    /**
     * 根据手机重置为新密码
     */
    @FormUrlEncoded
    @POST("api/resetPasswd")
    Observable<BaseModel> resetPassword(@Field("step_token") String step_token, @Field("passwd") String passwd);

    /**
     * 根据旧密码，设置新密码
     */
    @FormUrlEncoded
    @POST("api/setUserPasswd")
    Observable<BaseModel> setUserPassword(@Field("access_token") String access_token, @Field("new_passwd") String new_passwd, @Field("ole_passwd") String ole_passwd);

    /**
     * 获取年级数据
     */
    @FormUrlEncoded
    @POST("api/getAllGradeData")
    Observable<BaseModel<ArrayList<StageModel>>> getAllGrades(@Field("access_token") String access_token);

    /**
     * 获取年级 下载资源
     */
    @FormUrlEncoded
    @POST("api/downResourceByNj")
    Observable<BaseModel<List<DownloadResourceModel>>> downloadResourcesByGrade(@Field("access_token") String access_token);

    /**
     * 获取活动列表
     */
    @FormUrlEncoded
    @POST("api/getActivityListData")
    Observable<BaseModel<ArrayList<ActivityResourceModel>>> getActivityList(@Field("access_token") String access_token, @Field("page") int page, @Field("page_count") int page_count);

    /**
     * 获取活动资源
     */
    @FormUrlEncoded
    @POST("api/getActivityResListData")
    Observable<BaseModel<ArrayList<ActivityResourceModel>>> getActivityResources(@Field("access_token") String access_token, @Field("page") int page, @Field("page_count") int page_count);

    /**
     * 获取用户任务列表
     */
    @FormUrlEncoded
    @POST("api/getUserTaskList")
    Observable<BaseModel<TaskModel>> getUserTaskList(@Field("access_token") String access_token);

    /**
     * 获取任务状态
     */
    @FormUrlEncoded
    @POST("api/getUserTaskStatus")
    Observable<BaseModel<StatusModel>> getUserTaskStatus(@Field("access_token") String access_token, @Field("task_id") int task_id);

    /**
     * 完成分享任务
     */
    @FormUrlEncoded
    @POST("api/completeShareTask")
    Observable<BaseModel> completeShareTask(@Field("access_token") String access_token);

    /**
     * 提交反馈
     */
    @FormUrlEncoded
    @POST("api/feedBack")
    Observable<BaseModel<ResultModel>> submitFeedback(@Field("access_token") String access_token, @Field("content") String content);

    /**
     * 个人举报
     */
    @FormUrlEncoded
    @POST("api/setUserReport")
    Observable<BaseModel> reportUser(@Field("access_token") String access_token);
}
