/*
 * Holds shared business reference data in memory: car types, the default common route and
 * customizations. It keeps that data in step with the server and with local storage.
 * initVersionedBizInfo loads car types from the private file "carType", then loads customizations
 * from CustomizationDao and resolves them against those car types, then asks the server for a
 * version check. Network replies reach listener classes, which call onCarType, onNewBizInfo or
 * saveCustmization. Those methods replace the cached copy and persist it on a new thread, so the
 * getters read fields that response callbacks also write.
 */
package com.kp56.c.biz.info;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.jframe.lifecycle.MyApp;
import com.jframe.network.volleyEx.GsonRequest;
import com.jframe.utils.common.CollectionsUtils;
import com.jframe.utils.common.IOUtils;
import com.jframe.utils.logger.LogX;
import com.jframe.utils.storage.FileUtils;
import com.kp56.biz.activity.FavorableActivityListListener;
import com.kp56.biz.activity.QueryInviteContentListener;
import com.kp56.biz.usage.UsageHelper;
import com.kp56.c.biz.upd.InfoVerCheckListener;
import com.kp56.c.common.ConfigDataHelper;
import com.kp56.c.db.dao.CustomizationDao;
import com.kp56.c.model.account.Customization;
import com.kp56.c.model.addr.CommonRoute;
import com.kp56.c.model.car.CarType;
import com.kp56.c.model.car.LoadLevel;
import com.kp56.c.net.info.CarTypeRequest;
import com.kp56.c.net.info.CarTypeResponse;
import com.kp56.c.net.info.QueryCustomizationRequest;
import com.kp56.c.net.info.QueryCustomizationResponse;
import com.kp56.c.net.info.QuerySendAddrRequest;
import com.kp56.c.net.info.QuerySendAddrResponse;
import com.kp56.c.net.upd.InfoVersionCheckRequest;
import com.kp56.c.net.upd.InfoVersionCheckResponse;
import com.kp56.cfg.ServerConfigs;
import com.kp56.events.activity.NewActivityEvent;
import com.kp56.net.ConnectivityChecker;
import com.kp56.net.KpSession;
import com.kp56.net.NetworkManager;
import com.kp56.net.RequestBuilder;
import com.kp56.net.activity.FavorableActivityListRequest;
import com.kp56.net.activity.FavorableActivityListResponse;
import com.kp56.net.activity.QueryInviteContentRequest;
import com.kp56.net.activity.QueryInviteContentResponse;

import de.greenrobot.event.EventBus;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

public class BizInfoManager {

    private final String TAG = BizInfoManager.class.getSimpleName();

    private NetworkManager network;
    /**
     * Every request in this class is POSTed to this one URL and differs only in its body and
     * response class.
     */
    private String url;
    /**
     * Null until it is loaded from the file or received from the server. getCarTypes returns this
     * same list object.
     */
    private List<CarType> carList;
    private CommonRoute mydefaultCommonRoute;
    private List<Customization> cstmizationList;

    private BizInfoManager() {
        network = NetworkManager.getInstance();
        url = ServerConfigs.ACTION_URL;
    }

    private static class InstanceHolder {
        private static BizInfoManager instance = new BizInfoManager();
    }

    public static BizInfoManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Order matters: initCstmization resolves customizations against carList. If car types are not
     * loaded first, initCstmizationCarType returns early and customizations keep null car types
     * and load levels.
     */
    public void initVersionedBizInfo() {
        initCarTypes();
        initCstmization();
        checkUpd();
    }

    public List<CarType> getCarTypes() {
        return carList;
    }

    public CommonRoute getDefaultCommonRoute() {
        return mydefaultCommonRoute;
    }

    public List<Customization> getCustomizations() {
        return cstmizationList;
    }

    /**
     * 获取标准车型
     */
    public void requestCarTypeInfo() {
        // Returns silently when offline. The reply goes to CarTypeListener, which calls onCarType
        // and posts a CarTypeEvent.
        boolean netUnconnect = ConnectivityChecker.isNetUnconnect(true);
        if (netUnconnect) {
            return;
        }
        CarTypeRequest info = new CarTypeRequest();
        CarTypeListener listener = new CarTypeListener();
        RequestBuilder<CarTypeResponse> builder = new RequestBuilder<>();
        GsonRequest<CarTypeResponse> request = builder.setPOST().setUrl(url).
                setBody(info).setRespClazz(CarTypeResponse.class).setLsn(listener).setErrLsn(listener).create();
        network.doRequest(request);
    }

    private void checkUpd() {
        // Replies and errors go to InfoVerCheckListener.
        boolean netUnconnect = ConnectivityChecker.isNetUnconnect(false);
        if (netUnconnect) {
            return;
        }
        InfoVersionCheckRequest checkReq = new InfoVersionCheckRequest();
        InfoVerCheckListener checkLsn = new InfoVerCheckListener();
        RequestBuilder<InfoVersionCheckResponse> checkBuilder = new RequestBuilder<>();
        GsonRequest<InfoVersionCheckResponse> checkRequest = checkBuilder.setPOST().setUrl(url).
                setBody(checkReq).setRespClazz(InfoVersionCheckResponse.class).
                setLsn(checkLsn).setErrLsn(checkLsn).create();
        network.doRequest(checkRequest);
    }

    /**
     * Replaces carList only when the response carries one. It always starts the background save,
     * which also stores the version and any config map.
     */
    public void onNewBizInfo(final InfoVersionCheckResponse resp) {
        if (resp.carList != null) {
            carList = resp.carList;
        }
        saveBizInfoAsync(resp);
    }

    /**
     * A null list is ignored. The save thread reads the carList field when it runs, not this
     * argument, so it saves whatever list the field holds at that moment.
     */
    public void onCarType(List<CarType> carType) {
        if (carType != null) {
            carList = carType;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    saveCarTypes(carList);
                }
            }).start();
        }
    }

    /**
     * A null route is ignored. As in onCarType, the thread reads the field and writes it as JSON
     * to the private file "commonRoute".
     */
    public void onCommonRoute(CommonRoute commonRoute) {
        if (commonRoute != null) {
            mydefaultCommonRoute = commonRoute;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    saveCommonRoute(mydefaultCommonRoute);
                }
            }).start();
        }
    }

    /**
     * Leaves carList unchanged when the file is missing or its JSON cannot be parsed, so the list
     * stays null until a server reply fills it.
     */
    private void initCarTypes() {
        FileInputStream in = null;
        try {
            in = MyApp.getContext().openFileInput("carType");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            IOUtils.closeIO(in);
            return;
        }
        String carInfo = FileUtils.inputStream2String(in);
        if (carInfo != null) {
            try {
                Gson gson = new Gson();
                carList = gson.fromJson(carInfo, new TypeToken<List<CarType>>() {
                }.getType());
            } catch (JsonSyntaxException e) {
                LogX.w(TAG, "init carType failed because json parse error");
            }
        }
    }

    private void initCstmization() {
        CustomizationDao dao = new CustomizationDao();
        cstmizationList = dao.queryCustomizations();
        initCstmizationCarType(cstmizationList);
    }

    /**
     * Resolves each customization's car type and load levels from carList. It removes any entry
     * with an unknown car type, an unknown go load level, or an unknown back load level when
     * backFlag is 1. Example: an entry with backFlag 0 and an unmatched backLoad stays, with
     * backLoadLevel null. Does nothing if either list is null or empty.
     */
    private void initCstmizationCarType(List<Customization> cstmizationList) {
        if (CollectionsUtils.isEmpty(cstmizationList) || CollectionsUtils.isEmpty(carList)) {
            return;
        }

        // Iterator.remove lets entries be dropped during the walk. This changes the caller's list
        // in place, and that list is also the cached field.
        Iterator<Customization> iterator = cstmizationList.iterator();
        while (iterator.hasNext()) {
            Customization cstmization = iterator.next();
            cstmization.carType = getCarType(cstmization.carTypeId);
            if (cstmization.carType == null) {
                LogX.w(TAG, "canot find carType:" + cstmization.carTypeId);
                iterator.remove();
                continue;
            }
            cstmization.goLoadLevel = getGoLoadLevel(cstmization.carType, cstmization.goLoad);
            if (cstmization.goLoadLevel == null) {
                LogX.w(TAG, "canot find goLoadLevel:" + cstmization.goLoad);
                iterator.remove();
                continue;
            }
            cstmization.backLoadLevel = getBackLoadLevel(cstmization.carType, cstmization.backLoad);
            if (1 == cstmization.backFlag
                    && cstmization.backLoadLevel == null) {
                LogX.w(TAG, "canot find backLoadLevel:" + cstmization.backLoad);
                iterator.remove();
            }
        }
    }

    /**
     * Linear search by typeId. The first match wins, and it returns null when nothing matches or
     * carList is empty.
     */
    private CarType getCarType(int carTypeId) {
        if (!CollectionsUtils.isEmpty(carList)) {
            Iterator<CarType> iterator = carList.iterator();
            CarType carType;
            while (iterator.hasNext()) {
                carType = iterator.next();
                if (carType.typeId == carTypeId) {
                    return carType;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Finds a level by levelId in the car type's goLoad list. getBackLoadLevel does the same over
     * backLoad.
     */
    private LoadLevel getGoLoadLevel(CarType carType, int levelId) {
        if (carType != null && !CollectionsUtils.isEmpty(carType.goLoad)) {
            Iterator<LoadLevel> iterator = carType.goLoad.iterator();
            LoadLevel level;
            while (iterator.hasNext()) {
                level = iterator.next();
                if (level.levelId == levelId) {
                    return level;
                }
            }
            return null;
        }
        return null;
    }

    private LoadLevel getBackLoadLevel(CarType carType, int levelId) {
        if (carType != null && !CollectionsUtils.isEmpty(carType.backLoad)) {
            Iterator<LoadLevel> iterator = carType.backLoad.iterator();
            LoadLevel level;
            while (iterator.hasNext()) {
                level = iterator.next();
                if (level.levelId == levelId) {
                    return level;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * On a new thread it writes the car types file if the response carries a list and always
     * records resp.version. For a non-empty businessMap it also saves the config data. If that map
     * contains the ACTIVE_VERSION key, it marks the activity as unread and posts a
     * NewActivityEvent.
     */
    private void saveBizInfoAsync(final InfoVersionCheckResponse resp) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (resp.carList != null) {
                    saveCarTypes(resp.carList);
                }
                UsageHelper.saveCarTypeVersion(resp.version);
                if (!CollectionsUtils.isEmpty(resp.businessMap)) {
                    ConfigDataHelper.saveConfigsData(resp.businessMap);
                    if (resp.businessMap.containsKey(ConfigDataHelper.ACTIVE_VERSION)) {
                        UsageHelper.setActivityNotRead();
                        NewActivityEvent event = new NewActivityEvent();
                        EventBus.getDefault().post(event);
                    }
                }
            }
        }).start();
    }

    /**
     * Serializes the list to JSON and overwrites the private file "carType" that initCarTypes
     * reads back. Write errors are printed and swallowed, so the cached list and the file can
     * differ.
     */
    private void saveCarTypes(List<CarType> carList) {
        Gson gson = new Gson();
        String carInfo = gson.toJson(carList);
        FileOutputStream out = null;
        try {
            out = MyApp.getContext().openFileOutput("carType", Context.MODE_PRIVATE);
            out.write(carInfo.getBytes());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeIO(out);
        }
    }

    private void saveCommonRoute(CommonRoute commonRoute) {
        Gson gson = new Gson();
        String commonRouteInfo = gson.toJson(commonRoute);
        FileOutputStream out = null;
        try {
            out = MyApp.getContext().openFileOutput("commonRoute", Context.MODE_PRIVATE);
            out.write(commonRouteInfo.getBytes());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeIO(out);
        }
    }

    /**
     * Unlike requestCarTypeInfo there is no connectivity check here. The userId comes from the
     * online session, and replies go to QuerySendAddrListener.
     */
    public void querySendAddr() {
        String userId = KpSession.getInstance().getOnlineUserId();
        QuerySendAddrRequest info = new QuerySendAddrRequest(userId);
        QuerySendAddrListener listener = new QuerySendAddrListener();
        RequestBuilder<QuerySendAddrResponse> builder = new RequestBuilder<>();
        GsonRequest<QuerySendAddrResponse> request = builder.setPOST().setUrl(url).
                setBody(info).setRespClazz(QuerySendAddrResponse.class).setLsn(listener).setErrLsn(listener).create();
        network.doRequest(request);
    }

    public void queryCustomizations() {
        // Needs an online account, because its userId is read directly. On status 0,
        // QueryCustomizationListener passes the reply to saveCustmization.
        String userId = KpSession.getInstance().getOnlineAccount().userId;
        QueryCustomizationRequest info = new QueryCustomizationRequest(userId);
        QueryCustomizationListener listener = new QueryCustomizationListener();
        RequestBuilder<QueryCustomizationResponse> builder = new RequestBuilder<>();
        GsonRequest<QueryCustomizationResponse> request = builder.setPOST().setUrl(url).
                setBody(info).setRespClazz(QueryCustomizationResponse.class).setLsn(listener).setErrLsn(listener).create();
        network.doRequest(request);
    }

    /**
     * 查询优惠活动信息
     *
     * @return true 发送成功  false 发送失败
     */
    public boolean queryFavorableActivityList() {
        // false only means nothing was sent because the network is down. true does not mean the
        // query succeeded; the result arrives through FavorableActivityListListener.
        boolean netUnconnect = ConnectivityChecker.isNetUnconnect(true);
        if (netUnconnect) {
            return false;
        }
        FavorableActivityListRequest info = new FavorableActivityListRequest();
        FavorableActivityListListener listener = new FavorableActivityListListener();
        RequestBuilder<FavorableActivityListResponse> builder = new RequestBuilder<>();
        GsonRequest<FavorableActivityListResponse> request = builder.setPOST().setUrl(url).
                setBody(info).setRespClazz(FavorableActivityListResponse.class).setLsn(listener).setErrLsn(listener).create();
        network.doRequest(request);
        return true;
    }

    public void queryInviteContent() {
        // Like queryFavorableActivityList, but it returns nothing when offline. Replies go to
        // QueryInviteContentListener.
        boolean netUnconnect = ConnectivityChecker.isNetUnconnect(true);
        if (netUnconnect) {
            return;
        }
        QueryInviteContentRequest info = new QueryInviteContentRequest();
        QueryInviteContentListener listener = new QueryInviteContentListener();
        RequestBuilder<QueryInviteContentResponse> builder = new RequestBuilder<>();
        GsonRequest<QueryInviteContentResponse> request = builder.setPOST().setUrl(url).
                setBody(info).setRespClazz(QueryInviteContentResponse.class).setLsn(listener).setErrLsn(listener).create();
        network.doRequest(request);
    }

    /**
     * Null or empty lists are ignored, so a reply with no customizations leaves the previous cache
     * and database rows in place. The list is resolved and pruned before the thread starts, so the
     * thread inserts the pruned list, not every entry received.
     */
    public void saveCustmization(final List<Customization> infoList) {
        if (!CollectionsUtils.isEmpty(infoList)) {
            cstmizationList = infoList;
            initCstmizationCarType(cstmizationList);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    CustomizationDao dao = new CustomizationDao();
                    dao.insertCustomizations(infoList);
                }
            }).start();
        }
    }
}
