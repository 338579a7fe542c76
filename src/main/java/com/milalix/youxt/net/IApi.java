package com.milalix.youxt.net;

import android.graphics.Bitmap;

import com.milalix.youxt.bean.ActivityInfo;
import com.milalix.youxt.bean.AppWall;
import com.milalix.youxt.bean.Area;
import com.milalix.youxt.bean.ClassifyResourceCategory;
import com.milalix.youxt.bean.ConsumeRecord;
import com.milalix.youxt.bean.ConsumeRecord2;
import com.milalix.youxt.bean.KinderGartenBind;
import com.milalix.youxt.bean.Kindergarten;
import com.milalix.youxt.bean.OfflineResource;
import com.milalix.youxt.bean.ResourceCategory;
import com.milalix.youxt.bean.ResourceDetail;
import com.milalix.youxt.bean.ResourceModel;
import com.milalix.youxt.bean.ResourcePackageData;
import com.milalix.youxt.bean.TRPInfo;
import com.milalix.youxt.bean.TodayCoureTimeSetting;
import com.milalix.youxt.bean.UpdateInfo;
import com.milalix.youxt.bean.User;
import com.milalix.youxt.bean.recharingCenter;

import java.io.InputStream;
import java.util.List;

/**
 * 服务器接口。每个方法的apiId对应assets/apis.xml中的一个接口定义（路径、请求方式、参数名和回显处理类）。
 */
public interface IApi {

	/** 登录 */
	public User login(String userName, String passWord, String umToken, String userId, int apiId) throws Exception;

	/** 获取用户信息 */
	public User getUserInfo(String userId, int apiId) throws Exception;

	/** 获取验证码，返回"0"发送成功 */
	public String validateCode(String validateCode, String accountNumber, String registerType, int apiId) throws Exception;

	/** 提交注册信息，返回"0"注册成功 */
	public String commitRegisterUserInfo(String accountNumber, String registerType, String password, String nickName,
			String birthday, String roleId, String kindergartenName, int apiId) throws Exception;

	/** 搜索资源 */
	public List<ResourceDetail> search(String content, String modelId, String userId, int apiId) throws Exception;

	/** 搜索资源，分页 */
	public List<ResourceDetail> search(String content, String modelId, String userId, int apiId, String startIndex,
			String pageSize) throws Exception;

	/** 消费记录 */
	public List<ConsumeRecord> getConsumeRecords(String type, String userId, int apiId) throws Exception;

	/** 检查更新 */
	public UpdateInfo checkUpdate(String platformType, String channel, int apiId) throws Exception;

	/** 获取地区 */
	public List<Area> getAreas(String parentAreaId, String regionType, int apiId) throws Exception;

	/** 获取地区内的幼儿园及绑定状态 */
	public List<Kindergarten> getKindergartens(String proviceID, String cityID, String countryID, String userID,
			int apiId) throws Exception;

	/** 绑定（班级id为空时解除绑定），返回服务器的提示 */
	public String bindKindergarten(String classId, String userId, int apiId) throws Exception;

	/** 申请添加幼儿园 */
	public Boolean addKindergarten(String proviceId, String cityId, String countryId, String kindergartenName,
			String contract, String userId, int apiId) throws Exception;

	/** 应用墙 */
	public List<AppWall> getAppWalls(String type, String userId, int apiId) throws Exception;

	/** 应用图标 */
	public Bitmap getAppIcon(String appId, String userId, int apiId) throws Exception;

	/** 订阅的模块 */
	public List<ResourceModel> getOrderModels(String userId, int apiId) throws Exception;

	/** 模块的资源列表 */
	public List<ResourceDetail> getDetails(String modelId, String userId, String resourceType, String resourceTime,
			int apiId) throws Exception;

	/** 模块的资源列表，分页 */
	public List<ResourceDetail> getDetails(String modelId, String userId, String resourceType, String resourceTime,
			int apiId, String startIndex, String pageSize) throws Exception;

	/** 删除模块中的资源 */
	public Boolean deleteResource(String moduleId, String resourceIds, String userId, int apiId) throws Exception;

	/** 上传资源，文件内容作为请求体 */
	public Boolean uploadResource(String title, String userId, InputStream is, long length, int apiId)
			throws Exception;

	/** 通知服务器资源已下载 */
	public Integer downloadResource(String userId, String resourceId, int apiId) throws Exception;

	/** 更新资源使用记录 */
	public Boolean updateResourceRecord(String userId, String resourceId, int apiId) throws Exception;

	/** 资源图标 */
	public Bitmap getResourceIcon(String resourceId, String userId, int apiId) throws Exception;

	/** 模块图标 */
	public Bitmap getResourceModelIcon(String moduleId, String userId, int apiId) throws Exception;

	/** 资源分类 */
	public List<ResourceCategory> getCategory(String categoryId, String userId, int apiId) throws Exception;

	/** 分类下的资源包 */
	public List<ResourcePackageData> getPacksge(String categoryId, String userId, int moduleFlag, int apiId)
			throws Exception;

	/** 幼儿园的班级及绑定状态 */
	public List<KinderGartenBind> getKinder(String userID, String kindergartenID, int apiId) throws Exception;

	/** 上传今日课程 */
	public Integer upLoadTodayCourse(String userId, String courseIDs, int apiId) throws Exception;

	/** 修改用户信息 */
	public Integer updateUserInfo(String userId, String nickName, String phoneNumber, String email, String className,
			String schoolName, int apiId) throws Exception;

	/** 找回密码的验证码，返回"0"发送成功 */
	public String findAccountCode(String validateCode, String accountNumber, String registerType, int apiId)
			throws Exception;

	/** 重设密码 */
	public Integer updateUserPassword(String accountNumber, String password, int apiId) throws Exception;

	/** 上传个人模块表 */
	public Integer updatePersonTableInfo(String userId, String moduleList, int apiId) throws Exception;

	/** 获取个人模块表（json） */
	public String getPersonTableInfo(String userId, int apiId) throws Exception;

	/** 上课时间 */
	public TodayCoureTimeSetting getSchoolTime(String userId, int apiId) throws Exception;

	/** 资源包信息 */
	public TRPInfo getTRPInfoByModuleId(String userId, String moduleId, int apiId) throws Exception;

	/** 资源包图片 */
	public Bitmap getTRPImageByModuleId(String userId, String moduleId, int apiId) throws Exception;

	/** 订阅或取消订阅资源包 */
	public Boolean subscribeTRP(String userId, String moduleId, String orderStatus, int apiId) throws Exception;

	/** 分享资源 */
	public Integer shareResource(String userId, String resourceId, int apiId) throws Exception;

	/** 消费、充值记录 */
	public List<ConsumeRecord2> getConsumeDetailHistory2(String userId, String consumeType, String rechargeType,
			String startTime, String endTime, String startIndex, String pageSize, int apiId) throws Exception;

	/** 线下资源 */
	public List<OfflineResource> getOffLineGoods(int apiId) throws Exception;

	/** 线下资源图片 */
	public Bitmap getOffLineGoodsImg(String id, int apiId) throws Exception;

	/** 充值卡列表 */
	public List<recharingCenter> getRechargeCardList(String userId, int apiId) throws Exception;

	/** 充值 */
	public Integer isRecharge(String cardNo, String userId, int apiId) throws Exception;

	/** 模块默认图标 */
	public Bitmap getResourceModelDumpIcon(String userId, String moduleId, int apiId) throws Exception;

	/** 通知服务器使用了资源 */
	public Boolean notifyServerUseResource(String userId, String resourceId, int apiId) throws Exception;

	/** 第三方应用授权登录 */
	public User validateLoginToken(String appKey, String loginToken, int apiId) throws Exception;

	/** 园本资源分类 */
	public List<ClassifyResourceCategory> gardenResourceClassify(String userId, String categoryId, String classId,
			String pageIndex, String pageSize, int apiId) throws Exception;

	/** 园本资源列表 */
	public List<ResourceDetail> findGardenResourceClassifyList(String lessonId, String subjectId, String themeId,
			String userId, String classId, int pageIndex, int pageSize, int apiId) throws Exception;

	/** 修改密码 */
	public Integer modifyUserPassword(String userName, String oldPassword, String newPassword, int apiId)
			throws Exception;

	/** 批量收藏资源 */
	public Integer batchCollectResource(String resourceIds, String userId, int apiId) throws Exception;

	/** 分类下的资源 */
	public List<ResourceDetail> queryResourceByClassifyId(String categoryId, String resourceType, int pageIndex,
			int pageSize, int apiId) throws Exception;

	/** 活动列表 */
	public List<ActivityInfo> queryActivityList(String cityCode, String imei, String channel, String ip,
			String province, int startIndex, int pageSize, int apiId) throws Exception;

	/** 班级成员，结果放在KindergartenClass中，返回null表示成功 */
	public String getClassUsers(String userId, String classId, int apiId) throws Exception;

	/** 解除绑定 */
	public Integer relieveBind(String userID, int apiId) throws Exception;

	/** 能否创建幼儿园 */
	public Integer inspectionCreateKindergarten(String userID, int apiId) throws Exception;

	/** 能否创建班级 */
	public Integer inspectionCreateClass(String userID, int apiId) throws Exception;
}
