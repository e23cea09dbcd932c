/*
 * Declares the backend calls as Retrofit methods; ApiEngine.getInstance builds the implementation,
 * which appends each @POST path to the base URL and starts a new HTTP request each time the
 * returned RxJava 1 Observable is subscribed to. @FormUrlEncoded methods send each map entry as
 * one urlencoded field, @Body methods send the RequestBody the caller built with its own media
 * type, and uploadOneFile sends a single multipart part. Gson turns the answer into the declared
 * type, and BaseObserver then unwraps the BaseResponse code. The generic parameter only decides
 * how Gson reads the data field.
 */
package com.example.eastsound.api;

import com.example.eastsound.bean.*;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import rx.Observable;

/**
 * The backend calls: POST /<method name>, with form fields (Map), a JSON body (RequestBody) or a
 * multipart file. Answers are BaseResponse-wrapped, except uploadOneFile.
 */
public interface ApiService {
    /**
     * The path is sent exactly as written, so its spelling is part of what the server matches; the
     * answer has the same LoginUserBean type as login, so both are parsed alike.
     */
    @FormUrlEncoded
    @POST("bindStudyMoblie")
    Observable<BaseResponse<LoginUserBean>> bindStudyMoblie(@FieldMap Map<String, String> params);

    /**
     * With BaseResponse<Object>, Gson reads data into plain maps, lists, strings or numbers (or
     * null), so no bean fields are filled and only code and msg carry meaning.
     */
    @FormUrlEncoded
    @POST("bindTeacher")
    Observable<BaseResponse<Object>> bindTeacher(@FieldMap Map<String, String> params);

    /**
     * Here data must be a JSON string; a JSON object in its place makes Gson fail, which
     * BaseObserver reports as code "-1".
     */
    @FormUrlEncoded
    @POST("doAliPay")
    Observable<BaseResponse<String>> doAliPay(@FieldMap Map<String, String> params);

    /**
     * Returns the same VoiceResultBean type as submitTest, so both submissions share one result
     * bean.
     */
    @FormUrlEncoded
    @POST("doSubmitAllTrain")
    Observable<BaseResponse<VoiceResultBean>> doSubmitAllTrain(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("doWorkSubmitOneVoice")
    Observable<BaseResponse<WorkSubmitBean>> doWorkSubmitOneVoice(@FieldMap Map<String, String> params);

    /**
     * A form call like doAliPay, but data is parsed into WXPayBean fields instead of a single
     * string.
     */
    @FormUrlEncoded
    @POST("doWxpay")
    Observable<BaseResponse<WXPayBean>> doWxpay(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("getAppConfig")
    Observable<BaseResponse<AndroidUpdateBean>> getAppConfig(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("getBindingInformation")
    Observable<BaseResponse<BindTeacherInfoBean>> getBindingInformation(@FieldMap Map<String, String> params);

    /**
     * Here data is a JSON object read as a string-to-string map; a nested object or array as a
     * value makes Gson fail, which BaseObserver reports as code "-1".
     */
    @FormUrlEncoded
    @POST("getBreathTrainTypes")
    Observable<BaseResponse<Map<String, String>>> getBreathTrainTypes(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("getBulletList")
    Observable<BaseResponse<ActivityDialogBean>> getBulletList(@FieldMap Map<String, String> params);

    /**
     * Here data is a JSON array: an empty array yields an empty list, while a missing or null data
     * leaves getData null.
     */
    @FormUrlEncoded
    @POST("getCardQuestion")
    Observable<BaseResponse<List<CardQuestionBean>>> getCardQuestion(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("getClassDetail")
    Observable<BaseResponse<MyClassDetailBean>> getClassDetail(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("getClassifyData")
    Observable<BaseResponse<ClassifyBean>> getClassifyData(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("getDataSyllable")
    Observable<BaseResponse<SuggestSyllableBean>> getDataSyllable(@FieldMap Map<String, String> params);

    /**
     * Same TrainReportBean answer type as getStudentDateTrainReportPage; on this side the two
     * differ only in path and in the fields the caller puts in the map.
     */
    @FormUrlEncoded
    @POST("getDateTrainReportPage")
    Observable<BaseResponse<TrainReportBean>> getDateTrainReportPage(@FieldMap Map<String, String> params);

    /**
     * A list answer like getCardQuestion, so a missing data gives null, not an empty list.
     */
    @FormUrlEncoded
    @POST("getDetectiveScene")
    Observable<BaseResponse<List<DetectiveSceneBean>>> getDetectiveScene(@FieldMap Map<String, String> params);

    /** Record of a detective question level (InvestigationRecordActivity, NewDiscoveryRecordActivity). */
    @FormUrlEncoded
    @POST("getDetectiveRecord")
    Observable<BaseResponse<LogicalDetailsBean>> getDetectiveRecord(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("getDetectiveSceneDetails")
    Observable<BaseResponse<DetectiveSceneDetailsBean>> getDetectiveSceneDetails(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("getFinishTraining")
    Observable<BaseResponse<SceneFinishBean>> getFinishTraining(@FieldMap Map<String, String> params);

    @POST("getGamePuzzle")
    Observable<BaseResponse<GamePuzzleBean>> getGamePuzzle(@Body RequestBody body);

    @FormUrlEncoded
    @POST("getIsBind")
    Observable<BaseResponse<BindShipBean>> getIsBind(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("getListBugReportProblem")
    Observable<BaseResponse<BugReportProblemBean>> getListBugReportProblem(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("getListDataStroke")
    Observable<BaseResponse<DrawDataBean>> getListDataStroke(@FieldMap Map<String, String> params);

    /**
     * Same LogicalDetailsBean answer type as getDetectiveRecord.
     */
    @FormUrlEncoded
    @POST("getLogicalDetails")
    Observable<BaseResponse<LogicalDetailsBean>> getLogicalDetails(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("getLogicalLevelList")
    Observable<BaseResponse<LogicalLeveBean>> getLogicalLevelList(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("getMobileCode")
    Observable<BaseResponse<PhoneCodeBean>> getMobileCode(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("getMyClassPage")
    Observable<BaseResponse<MyClassBean>> getMyClassPage(@FieldMap Map<String, String> params);

    /**
     * Here data is a JSON array of plain strings.
     */
    @FormUrlEncoded
    @POST("getNatureweek")
    Observable<BaseResponse<List<String>>> getNatureweek(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("getNextStory")
    Observable<BaseResponse<NextStoryBean>> getNextStory(@FieldMap Map<String, String> params);

    /**
     * Same ReportDayDetailBean answer type as getWeekReport.
     */
    @FormUrlEncoded
    @POST("getReportDetails")
    Observable<BaseResponse<ReportDayDetailBean>> getReportDetails(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("getSceneVocabularyDetail")
    Observable<BaseResponse<SceneVocabularyDetailBean>> getSceneVocabularyDetail(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("getStoryList")
    Observable<BaseResponse<LogicalStoryBean>> getStoryList(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("getStrokeDetail")
    Observable<BaseResponse<StrokeDetailBean>> getStrokeDetail(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("getStudentDateTrainReportPage")
    Observable<BaseResponse<TrainReportBean>> getStudentDateTrainReportPage(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("getSyllableData")
    Observable<BaseResponse<SyllableBean>> getSyllableData(@FieldMap Map<String, String> params);

    /**
     * A list of the same CheckHomeworkBean type that getWorkTask returns for a single task.
     */
    @FormUrlEncoded
    @POST("getTaskList")
    Observable<BaseResponse<List<CheckHomeworkBean>>> getTaskList(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("getTeacherInfoByCode")
    Observable<BaseResponse<TeacherInfoBean>> getTeacherInfoByCode(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("getTestContent")
    Observable<BaseResponse<TestContentBean>> getTestContent(@FieldMap Map<String, String> params);

    /**
     * Another list answer; Gson builds an ArrayList of TestListBean items from the array.
     */
    @FormUrlEncoded
    @POST("getTestList")
    Observable<BaseResponse<List<TestListBean>>> getTestList(@FieldMap Map<String, String> params);

    /**
     * Typed as Object like bindTeacher, so data is not mapped to any bean.
     */
    @FormUrlEncoded
    @POST("getTodayReport")
    Observable<BaseResponse<Object>> getTodayReport(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("getTrainHistoryDetail")
    Observable<BaseResponse<TrainRecordDetailBean>> getTrainHistoryDetail(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("getTrainHistoryPage")
    Observable<BaseResponse<HistoryRecordBean>> getTrainHistoryPage(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("getTrainReportDetail")
    Observable<BaseResponse<TrainReportDetailBean>> getTrainReportDetail(@FieldMap Map<String, String> params);

    /**
     * Same string-to-string map answer as getBreathTrainTypes, with the same limit that nested
     * values make parsing fail.
     */
    @FormUrlEncoded
    @POST("getTrainTypes")
    Observable<BaseResponse<Map<String, String>>> getTrainTypes(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("getUserHome")
    Observable<BaseResponse<UserHomeBean>> getUserHome(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("getUserInfo")
    Observable<BaseResponse<UserInfoBean>> getUserInfo(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("getUserVoiceStandard")
    Observable<BaseResponse<UserVoiceStandardBean>> getUserVoiceStandard(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("getVoiceWork")
    Observable<BaseResponse<VoiceWorkBean>> getVoiceWork(@FieldMap Map<String, String> params);

    /**
     * List answer of WorkLogicalBean items, empty when the server sends an empty array.
     */
    @FormUrlEncoded
    @POST("getWorkLogiCalList")
    Observable<BaseResponse<List<WorkLogicalBean>>> getWorkLogiCalList(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("getWorkPage")
    Observable<BaseResponse<HomeworkItemBean>> getWorkPage(@FieldMap Map<String, String> params);

    /**
     * modifyMobile and modifyPassword answer with Object data, so success shows only in the code,
     * which BaseObserver turns into onSuccess on "0".
     */
    @FormUrlEncoded
    @POST("modifyMobile")
    Observable<BaseResponse<Object>> modifyMobile(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("modifyPassword")
    Observable<BaseResponse<Object>> modifyPassword(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("queryMembership")
    Observable<BaseResponse<VipInfoBean>> queryMembership(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("submitComment")
    Observable<BaseResponse<Object>> submitComment(@FieldMap Map<String, String> params);

    /**
     * The JSON-body submissions submitInvestigation, submitLogical, submitSceneVocabulary,
     * submitStroke and submitWordTraining all answer with SubmitLogicalBean, so one result bean
     * serves them all.
     */
    @POST("submitInvestigation")
    Observable<BaseResponse<SubmitLogicalBean>> submitInvestigation(@Body RequestBody body);

    @POST("submitLogical")
    Observable<BaseResponse<SubmitLogicalBean>> submitLogical(@Body RequestBody body);

    @POST("submitSceneVocabulary")
    Observable<BaseResponse<SubmitLogicalBean>> submitSceneVocabulary(@Body RequestBody body);

    @POST("submitStroke")
    Observable<BaseResponse<SubmitLogicalBean>> submitStroke(@Body RequestBody body);

    @FormUrlEncoded
    @POST("unBindTeacher")
    Observable<BaseResponse<Object>> unBindTeacher(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("updateGamePuzzle")
    Observable<BaseResponse<Object>> updateGamePuzzle(@FieldMap Map<String, String> params);

    /**
     * Object data too: the form fields alone carry the update, and the answer is judged by its
     * code.
     */
    @FormUrlEncoded
    @POST("updatePuzzleIsNewPuzzle")
    Observable<BaseResponse<Object>> updatePuzzleIsNewPuzzle(@FieldMap Map<String, String> params);

    /**
     * The answer is read straight into UploadBean, so BaseObserver, which subscribes to
     * BaseResponse, cannot be used for this Observable and the caller checks the result itself.
     */
    @Multipart
    @POST("uploadOneFile")
    Observable<UploadBean> uploadOneFile(@Part MultipartBody.Part file);

    @FormUrlEncoded
    @POST("userCancellation")
    Observable<BaseResponse<CancellationBean>> userCancellation(@FieldMap Map<String, String> params);

    /**
     * Object data: BaseObserver still calls onSuccess on code "0", passing whatever Gson made of
     * data, possibly null.
     */
    @FormUrlEncoded
    @POST("verifyPhoneNumber")
    Observable<BaseResponse<Object>> verifyPhoneNumber(@FieldMap Map<String, String> params);

    // Calls of LoginActivity, NoticeActivity and TCFeedbackActivity.
    @FormUrlEncoded
    @POST("login")
    Observable<BaseResponse<LoginUserBean>> login(@FieldMap Map<String, String> params);

    /**
     * A form call whose whole list answer arrives as one MessageBean object rather than a List.
     */
    @FormUrlEncoded
    @POST("getMessageList")
    Observable<BaseResponse<MessageBean>> getMessageList(@FieldMap Map<String, String> params);

    // NoticeActivity: a notice opened is marked read (user_id, id).
    @FormUrlEncoded
    @POST("readMessage")
    Observable<BaseResponse<Object>> readMessage(@FieldMap Map<String, String> params);

    /**
     * Object data like the other calls that only store something.
     */
    @FormUrlEncoded
    @POST("submitFeedback")
    Observable<BaseResponse<Object>> submitFeedback(@FieldMap Map<String, String> params);

    // AircraftRecordDetailActivity / BreathRecordDetailActivity: one stored balloon or aircraft run
    // (reportId; with work_type, reportId is the homework task).
    @FormUrlEncoded
    @POST("getVoiceTrainDetail")
    Observable<BaseResponse<VoiceTrainDetailBean>> getVoiceTrainDetail(@FieldMap Map<String, String> params);

    // Syllable and vocabulary training (SyllableTrainActivity, VocabularyTrainActivity): the words
    // of a road node (user_id, type "0"/"1", id), the scoring of one take (JSON: user_id, type,
    // word_id, audio = base64 WAV) and the submission of the training (JSON, see WordTrainActivity).
    @FormUrlEncoded
    @POST("getRoadWords")
    Observable<BaseResponse<ClassifyDetalBean>> getRoadWords(@FieldMap Map<String, String> params);

    /**
     * Takes a JSON RequestBody, so the audio string travels as-is instead of being urlencoded as
     * in a form field; the answer is a single ListVoBean.
     */
    @POST("scoreWord")
    Observable<BaseResponse<ClassifyDetalBean.ListVoBean>> scoreWord(@Body RequestBody body);

    @POST("submitWordTraining")
    Observable<BaseResponse<SubmitLogicalBean>> submitWordTraining(@Body RequestBody body);

    // ReportDetailWeekActivity: the week's report (userId, period as getNatureweek lists it).
    @FormUrlEncoded
    @POST("getWeekReport")
    Observable<BaseResponse<ReportDayDetailBean>> getWeekReport(@FieldMap Map<String, String> params);

    // Scene training (SceneTrainActivity): the scene's vocabulary cards (train_scene_id), the
    // scoring of one word take (JSON: user_id, train_scene_id, voca_name, audio = base64 WAV) and
    // the story recording (JSON: user_id, train_scene_id, audio = base64 WAV; answers its url).
    @FormUrlEncoded
    @POST("getSceneVocabulary")
    Observable<BaseResponse<List<ClassifyDetalBean.ListVoBean>>> getSceneVocabulary(@FieldMap Map<String, String> params);

    /**
     * Answers with one item of the same ListVoBean type that getSceneVocabulary lists, so a scored
     * take has the shape of a vocabulary card.
     */
    @POST("scoreSceneVocabulary")
    Observable<BaseResponse<ClassifyDetalBean.ListVoBean>> scoreSceneVocabulary(@Body RequestBody body);

    /**
     * Unlike uploadOneFile, this upload's answer is wrapped in BaseResponse, so its UploadBean
     * arrives as data and BaseObserver can unwrap it.
     */
    @POST("uploadSceneStory")
    Observable<BaseResponse<UploadBean>> uploadSceneStory(@Body RequestBody body);

    // AutoTestActivity: scores one take of a clarity-test word (test_id, audio = base64 WAV).
    @FormUrlEncoded
    @POST("scoreTestWord")
    Observable<BaseResponse<TestWordScoreBean>> scoreTestWord(@FieldMap Map<String, String> params);

    // Auto/ManualTestActivity: stores a formal clarity test (user_id, test_mode, list).
    @FormUrlEncoded
    @POST("submitTest")
    Observable<BaseResponse<VoiceResultBean>> submitTest(@FieldMap Map<String, String> params);

    // TestResultActivity: score and weak initials / finals of a stored test (report_train_id).
    @FormUrlEncoded
    @POST("getTestResult")
    Observable<BaseResponse<TestRecordBean>> getTestResult(@FieldMap Map<String, String> params);

    // WorkVocabularyTrainActivity, WorkTrainRecordDetailActivity: one homework task (work_task_id)
    // with its road node (content_id, level_id) and the training that completed it (report_train_id).
    @FormUrlEncoded
    @POST("getWorkTask")
    Observable<BaseResponse<CheckHomeworkBean>> getWorkTask(@FieldMap Map<String, String> params);

    // DetectiveWorkListActivity: the levels of a detective homework task (work_task_id).
    @FormUrlEncoded
    @POST("getWorkDetectiveList")
    Observable<BaseResponse<List<WorkDetectiveBean>>> getWorkDetectiveList(@FieldMap Map<String, String> params);
}
