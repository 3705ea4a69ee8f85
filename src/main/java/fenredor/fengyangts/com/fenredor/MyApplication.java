/*
 * Initializes the image, photo, WeChat and push libraries at process start and fills the shared
 * ConstantUtil instance with the stored session id and the push registration id. It then starts
 * two asynchronous requests: one stores the service phone number, the other turns the province,
 * city and area tree into three parallel lists for the getters. It also keeps a list of activities
 * that can all be finished at once.
 */
package fenredor.fengyangts.com.fenredor;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.awen.photo.Awen;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import fenredor.fengyangts.com.fenredor.Bean.City;
import fenredor.fengyangts.com.fenredor.Http.BaseTask;
import fenredor.fengyangts.com.fenredor.Http.RetrofitHttp;
import fenredor.fengyangts.com.fenredor.Util.ConstantUtil;
import fenredor.fengyangts.com.fenredor.Util.WXUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyApplication extends Application {
    /**
     * Created in onCreate; addActivity skips duplicates, and removeALLActivity finishes each entry
     * but leaves it in the list.
     */
    private List<Activity> oList;
    public static boolean isLogin = false;
    /**
     * Static WeChat handle assigned in onCreate, so it is null before the application starts.
     */
    public static IWXAPI api;
    private ConstantUtil intence;
    private List<String> proList;
    private List<List<String>> city;
    private List<List<List<String>>> area_list;

    @Override
    public void onCreate() {
        super.onCreate();
        Fresco.initialize(this);
        Awen.init(this);
        api = WXAPIFactory.createWXAPI(this, null);
        WXUtils.registerApp(api, "YOUR_WECHAT_APP_ID");
        ConstantUtil.initPath(this);

        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        String registrationID = JPushInterface.getRegistrationID(this);
        oList = new ArrayList<>();
        String sessionId = ConstantUtil.getUser().getSessionId();
        // intence must be assigned here, before getPhone, because getPhone's callback writes the
        // phone number into it.
        intence = ConstantUtil.getIntence();
        intence.setSessionId(sessionId);
        intence.setRegistrationID(registrationID);
        setCity();
        getPhone();
    }

    public void getPhone() {
        RetrofitHttp.create().getRetrofitAPI().getPhone().enqueue(new Callback<BaseTask>() {
            @Override
            public void onResponse(Call<BaseTask> call, Response<BaseTask> response) {
                BaseTask body = response.body();
                // A null body, an unsuccessful result or a network failure leaves the stored phone
                // unchanged; onFailure does nothing.
                if (body != null && body.isSuccess()) {
                    String phone = body.getPhone();
                    intence.setPhone(phone);
                }
            }

            @Override
            public void onFailure(Call<BaseTask> call, Throwable t) {

            }
        });
    }

    /**
     * Returns null until setCity gets its first successful, non-empty response.
     * area_list.get(i).get(j) holds the areas of city j in province i.
     */
    public List<List<List<String>>> getArea_list() {
        return area_list;
    }

    /**
     * Entry i is the city list of province i in getProvince_list(); example: cities of province 2
     * are city.get(2).
     */
    public List<List<String>> getCity_list() {
        return city;
    }

    public List<String> getProvince_list() {
        return proList;
    }

    private void setCity() {
        RetrofitHttp.create().getRetrofitAPI().getCity().enqueue(new Callback<City>() {
            @Override
            public void onResponse(Call<City> call, Response<City> response) {
                City body = response.body();
                if (body != null && body.isSuccess()) {
                    List<City.ListInfo> list = body.getList();
                    // All three lists are rebuilt from scratch so their indexes line up: a
                    // province without cities, or a city without areas, gets an empty entry.
                    if (list != null && list.size() > 0) {
                        // The lists are replaced only when the response has at least one province,
                        // so an empty reply keeps the earlier data.
                        proList = new ArrayList<>();
                        city = new ArrayList<>();
                        area_list = new ArrayList<>();
                        for (int i = 0; i < list.size(); i++) {
                            City.ListInfo listInfo = list.get(i);
                            String name = listInfo.getName();
                            proList.add(name);
                            List<City.ListInfo.ChildListInfoX> childList = listInfo.getChildList();
                            List<String> cityList = new ArrayList<>();
                            List<List<String>> aerlist = new ArrayList<>();
                            if (childList != null && childList.size() > 0) {
                                for (int j = 0; j < childList.size(); j++) {
                                    City.ListInfo.ChildListInfoX childListInfoX = childList.get(j);
                                    String name1 = childListInfoX.getName();
                                    cityList.add(name1);
                                    List<City.ListInfo.ChildListInfoX.ChildListInfo> childList1 = childListInfoX.getChildList();
                                    List<String> are = new ArrayList<>();
                                    if (childList1 != null && childList1.size() > 0) {
                                        for (int k = 0; k < childList1.size(); k++) {
                                            City.ListInfo.ChildListInfoX.ChildListInfo childListInfo = childList1.get(k);
                                            String name2 = childListInfo.getName();
                                            are.add(name2);
                                        }
                                    }
                                    aerlist.add(are);
                                }
                            }
                            city.add(cityList);
                            area_list.add(aerlist);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<City> call, Throwable t) {
                // A failure is only logged, and the three lists keep their previous values, null
                // if no response has succeeded yet.
                Log.d("Throwable_nowAddress", t.toString());

            }
        });

    }

    public void addActivity(Activity activity) {
        if (!oList.contains(activity)) {
            oList.add(activity);
        }
    }

    /**
     * Finishes each tracked activity, but the list keeps their references afterwards.
     */
    public void removeALLActivity() {
        for (Activity activity : oList) {
            activity.finish();
        }
    }

}
