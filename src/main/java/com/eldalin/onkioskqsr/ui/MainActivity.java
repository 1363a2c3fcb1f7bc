/*
 * A test screen whose buttons exercise networking, image loading, a local database query and a
 * weight-entry keypad dialog. Network calls all go through the shared NoHttp queue from MyNoHttp.
 * dishLoad and tableLoad wrap their content in the envelope built by getRequstCommon and send it
 * as a Gson JSON body; macLoad sends form parameters and parses the reply into RespPadInfo.
 * Results appear only in logs and toasts, except a successful pad-info reply, which is stored on
 * the DinnerApplication singleton. getSetmealWithJoinSQL reads set-meal sub-dish rows through
 * ORMLite, and the private predicates inspect those rows by column position.
 */
package com.eldalin.onkioskqsr.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.eldalin.onkioskqsr.R;
import com.eldalin.onkioskqsr.common.DinnerApplication;
import com.eldalin.onkioskqsr.common.GlobalConstants;
import com.eldalin.onkioskqsr.common.JavaBeanRequest;
import com.eldalin.onkioskqsr.common.MyNoHttp;
import com.eldalin.onkioskqsr.common.OpsRequest;
import com.eldalin.onkioskqsr.common.entity.DishBrandMedia;
import com.eldalin.onkioskqsr.common.entity.DishItem;
import com.eldalin.onkioskqsr.common.entity.DishReq;
import com.eldalin.onkioskqsr.common.entity.DishShop;
import com.eldalin.onkioskqsr.common.entity.RespPadInfo;
import com.eldalin.onkioskqsr.common.entity.TableReq;
import com.eldalin.onkioskqsr.common.entity.base.RequestObject;
import com.eldalin.onkioskqsr.common.entity.base.ResponseObject;
import com.eldalin.onkioskqsr.db.DBManager;
import com.eldalin.onkioskqsr.util.SystemUtil;
import com.squareup.picasso.Picasso;
import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.RequestQueue;
import com.yolanda.nohttp.rest.Response;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {


    /**
     * The what code for the test request; the success callback checks it, so it acts only on
     * responses that carry this code.
     */
    private static final int NOHTTP_WHAT_TEST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, otherwise they find no
        // views.
        setContentView(R.layout.activity_main);
        findViewById(R.id.test_volley_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTestNoHttp();
            }
        });
        // Declared final so the anonymous click listener can capture it.
        final ImageView image = (ImageView) findViewById(R.id.test_image_view);
        findViewById(R.id.test_image_load_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click loads the same fixed image into the view; Picasso fetches it
                // asynchronously.
                Picasso.with(MainActivity.this).load("http://cdn.example/e67b2410da7749d6b52757c4265bdc8d.jpg").into(image);
            }
        });
    }

    /**
     * Returns one String array per joined row, in the SELECT order: 0 clear_status, 1 scene, 2
     * name, 3 is_default, 4 is_replace, 5 price. On SQLException it returns an empty list, so
     * callers cannot tell a failed query from a set meal with no sub-dishes.
     */
    public List<String[]> getSetmealWithJoinSQL(String brandDishId){
        List<String[]> result;
        Dao dishShopNativeDao = DBManager.getBaseClassDao(DishShop.class);
        try {
            // Only active group and set-meal links (status_flag 1) and enabled, active dishes with
            // sale_type 2 are kept; the single ? is the set-meal's brand dish id.
            String statementSql = "SELECT DishShop.clear_status, DishShop.scene, DishShop.name, DishSetmeal.is_default, DishSetmeal.is_replace, DishSetmeal.price "
                    + "FROM DishShop " +
                    "INNER JOIN DishSetmeal ON DishShop.brand_dish_id = DishSetmeal.child_dish_id " +
                    "INNER JOIN DishSetmealGroup ON DishSetmeal.combo_dish_type_id = DishSetmealGroup.id " +
                    "WHERE DishSetmealGroup.status_flag = 1 AND DishSetmealGroup.setmeal_dish_id = ? AND " +
                    "DishSetmeal.status_flag = 1 AND DishShop.enabled_flag = 1 AND DishShop.status_flag = 1 AND DishShop.sale_type = 2";
            GenericRawResults<String[]> subDishShopRawResults;
            // queryRaw binds brandDishId to the ? placeholder rather than splicing it into the SQL
            // text.
            subDishShopRawResults =
                    dishShopNativeDao.queryRaw(statementSql, brandDishId);
            // getResults reads every matching row into memory at once.
            result = subDishShopRawResults.getResults();
        } catch (SQLException e) {
            e.printStackTrace();
            result = new ArrayList<String[]>();
        }
        return result;
    }

    // 第4列为 is_replace，第1列为 scene
    private boolean isAllMustDishCheckKiosk(List<String[]> result){
        // Starts true, so an empty list counts as all checked. Example: a row with is_replace "1"
        // and scene "10" makes it false; with scene "11" the row passes.
        boolean isAllMustDishCheck = true;
        for(String[] subResultStrs : result){
            if(subResultStrs[4].equals("1") && subResultStrs[1].endsWith("0")){
                isAllMustDishCheck = false;
                break;
            }
        }
        return isAllMustDishCheck;
    }
    // 第4列为 is_replace
    private boolean isAllMustDish(List<String[]> result){
        // True unless some row has is_replace exactly "2"; an empty list also gives true.
        boolean isAllMustDishCheck = true;
        for(String[] subResultStrs : result){
            if(subResultStrs[4].equals("2")){
                isAllMustDishCheck = false;
                break;
            }
        }
        return isAllMustDishCheck;
    }

    private boolean isAllSubDishEmpty(List<String[]> result){
        // Empty means either no sub-dishes matched or the query failed, because
        // getSetmealWithJoinSQL returns an empty list on error.
        return result.isEmpty();
    }

    private void testDishBrandMedia() {
        // Posts an empty Object as content and expects the reply parsed as ResponseObject of
        // DishBrandMedia; success logs the whole parsed reply as JSON, failure logs only a fixed
        // word.
        OpsRequest.createRequest("dishBrandMedia",
                GlobalConstants.getDISH_BRAND_MEDIA_URL(),
                new Object(),
                OpsRequest.<DishBrandMedia>getContentResponseType(DishBrandMedia.class),
                new OnResponseListener<ResponseObject<DishBrandMedia>>() {

                    @Override
                    public void onStart(int what) {

                    }

                    @Override
                    public void onSucceed(int what, Response<ResponseObject<DishBrandMedia>> response) {
                        Log.d("DishBrandMedia", new Gson().toJson(response.get()));
                    }

                    @Override
                    public void onFailed(int what, Response<ResponseObject<DishBrandMedia>> response) {
                        Log.d("DishBrandMedia", "error");
                    }

                    @Override
                    public void onFinish(int what) {

                    }
                });
    }

    private void startTestNoHttp() {
        // Uses the shared queue, so this request runs alongside every other request added to it in
        // this screen.
        RequestQueue requestQueue = MyNoHttp.getRequestQueue();
        String url = "http://www.test-site.example";
        // A plain GET whose body is delivered as a String.
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        OnResponseListener<String> onResponseListener = new OnResponseListener<String>() {

            @Override
            public void onSucceed(int what, Response<String> response) {
                // Acts only on the test code; the body is fetched but only the response code and
                // network time are logged.
                if (what == NOHTTP_WHAT_TEST) {
                    Toast.makeText(MainActivity.this, "test OK!", Toast.LENGTH_SHORT).show();
                    String s = response.get();
                    Headers headers = response.getHeaders();
                    Log.d("zjc", "response code:" + headers.getResponseCode());
                    Log.d("zjc", "response take " + response.getNetworkMillis() + " millis");
                }
            }

            @Override
            public void onStart(int what) {
                Log.d("zjc", "startTestNoHttp onStart");
            }

            @Override
            public void onFinish(int what) {
                Log.d("zjc", "startTestNoHttp onFinish");

            }

            @Override
            public void onFailed(int what, Response<String> response) {
                Toast.makeText(MainActivity.this, "test failed!", Toast.LENGTH_SHORT).show();
                Log.d("zjc", "startTestNoHttp onFailed");
            }
        };
        // Registers the request under NOHTTP_WHAT_TEST, which is the what value every callback of
        // this listener receives.
        requestQueue.add(NOHTTP_WHAT_TEST, request, onResponseListener);
    }

    public  void dishLoad(View view)
    {

        // Starts from the shared envelope carrying the fixed device, app, brand, shop and user
        // fields.
        RequestObject requestObject = getRequstCommon();
        DishReq reqDishList = new DishReq();
        // isInit 1 with lastId and lastUpdateTime 0 asks for an initial load from the start: page
        // 1, up to 500 entries, for the single key dishSetmealGroup.
        reqDishList.setIsInit(1);
        List<DishItem> list = new ArrayList<>() ;
        DishItem<Integer> dishItem = new DishItem<>();

        dishItem.setIsServerReturn(false);
        dishItem.setKey("dishSetmealGroup");
        dishItem.setLastId(0l);
        dishItem.setLastUpdateTime(0l);
        dishItem.setNowPage(1l);
        dishItem.setPageSize(500l);
        dishItem.setStatus(0);
        dishItem.setTotalCount(0l);
        list.add(dishItem);
        reqDishList.setBussList(list);
        requestObject.setContent(reqDishList);

        // Gson serializes the envelope together with its nested DishReq content into the request
        // body.
        String json = new Gson().toJson(requestObject);
        Log.i("txg","请求JSON字符串" + json);
        String baseUrl = GlobalConstants.getDISH_LIST_URL();
        Request<String> request = NoHttp.createStringRequest(baseUrl, RequestMethod.POST);
        // The JSON string is sent as the POST body.
        request.setDefineRequestBodyForJson(json);//添加请求

        RequestQueue queue = MyNoHttp.getRequestQueue(); //获取队列

        //第一个参数what：用来和其他请求标示。第二个参数是请求request，第三个参数是返回监听
        queue.add(0, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
                System.out.print(what);
            }

            @Override
            public void onSucceed(int what, com.yolanda.nohttp.rest.Response<String> response) {
                Log.i("txg", "onSucceed：" + response.get());
                // The toast shows the raw response body.
                Toast.makeText(MainActivity.this,response.get(),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailed(int what, com.yolanda.nohttp.rest.Response<String> response) {

                Log.i("txg", " onFailed：" + response.get());
            }

            @Override
            public void onFinish(int what) {
                System.out.print(what);
            }
        });
    }

    public  void tableLoad(View view)
    {

        RequestObject requestObject = getRequstCommon();

        TableReq tableReq = new TableReq();
        TableReq.TableAreaReq tab =new TableReq.TableAreaReq();
        tab.setIsInit(1);
        tab.setLastId(0l);
        // Unlike dishLoad, lastUpdateTime is the current time, not 0; the table and table-area
        // sections get the same init and lastId values.
        tab.setLastUpdateTime(System.currentTimeMillis());
        tableReq.setTable(tab);
        TableReq.TableAreaReq tableArea =new TableReq.TableAreaReq();
        tableArea.setIsInit(1);
        tableArea.setLastId(0l);
        tableArea.setLastUpdateTime(System.currentTimeMillis());
        tableReq.setTableArea(tableArea);
        requestObject.setContent(tableReq);

        String json = new Gson().toJson(requestObject);
        Log.i("txg","桌台 请求JSON字符串" + json);
        // This endpoint is a fixed address, while dishLoad takes its URL from GlobalConstants.
        String baseUrl ="https://calm.example/CalmRouter/on_mobile/table/list" ;
        Request<String> request = NoHttp.createStringRequest(baseUrl, RequestMethod.POST);
        request.setDefineRequestBodyForJson(json);//添加请求

        RequestQueue queue = MyNoHttp.getRequestQueue(); //获取队列

        //第一个参数what：用来和其他请求标示。第二个参数是请求request，第三个参数是返回监听
        queue.add(0, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
                System.out.print(what);
            }

            @Override
            public void onSucceed(int what, com.yolanda.nohttp.rest.Response<String> response) {
                Log.i("txg", "onSucceed：" + response.get());
                Toast.makeText(MainActivity.this,response.get(),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailed(int what, com.yolanda.nohttp.rest.Response<String> response) {

                Log.i("txg", " onFailed：" + response.get());
            }

            @Override
            public void onFinish(int what) {
                System.out.print(what);
            }
        });
    }

    /**
     * Builds a new envelope on every call, so callers can set their own content without affecting
     * other requests.
     */
    private RequestObject getRequstCommon() {
        RequestObject reqDishList = new RequestObject();

        reqDishList.setDeviceID("00:00:00:00:00:00");
        reqDishList.setSystemType("android");
        reqDishList.setAppType("8");
        reqDishList.setVersionName("3.8.0");
        reqDishList.setVersionCode("2110030800");
        reqDishList.setBrandID(4891L);
        reqDishList.setShopID("YOUR_SHOP_ID");
        reqDishList.setUserId("YOUR_USER_ID");
        return reqDishList;
    };

    public  void macLoad(View view)
    {
        String baseUrl = "http://erp-test.example/version/checkSyncWithPrinter";
        // JavaBeanRequest parses the reply into RespPadInfo; each set call adds one named request
        // parameter.
        JavaBeanRequest<RespPadInfo> request = new JavaBeanRequest<RespPadInfo>(baseUrl, RespPadInfo.class);
        // App type and version code come from SystemUtil; the mac and platform values are fixed.
        request.set("app_type", SystemUtil.getAppType());
        request.set("mac", "00000000-0000-0000-0000-000000000000");
        request.set("ov", SystemUtil.getVersionCode());
        request.set("p", "ios");
        RequestQueue queue = MyNoHttp.getRequestQueue(); //获取队列
        //第一个参数what：用来和其他请求标示。第二个参数是请求request，第三个参数是返回监听
        queue.add(0, request, new OnResponseListener<RespPadInfo>() {
            @Override
            public void onStart(int what) {
                System.out.print(what);
            }

            @Override
            public void onSucceed(int what, com.yolanda.nohttp.rest.Response<RespPadInfo> response) {
                Log.i("txg", "onSucceed：" + response.get());

                RespPadInfo baseResponse = response.get();
                // Status 0 counts as success and the reply is stored on the application singleton
                // for later reads; any other status shows the server's message; a null reply does
                // nothing.
                if (baseResponse != null && baseResponse.getStatus() == 0) {
                    DinnerApplication.getInstance().setPadInfo(baseResponse);
                    DinnerApplication.getInstance().getPadInfo().getCommercialGroupName();
                } else if (baseResponse != null) {

                    Toast.makeText(MainActivity.this, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailed(int what, com.yolanda.nohttp.rest.Response<RespPadInfo> response) {

                Log.i("txg", " onFailed：" + response.get());
            }

            @Override
            public void onFinish(int what) {
                System.out.print(what);
            }
        });
    }

    public void startInfo(View v){

    }
    public void gotoStartActivity(View view) {
    }

    /**
     * Shows a keypad dialog for entering a weight: key taps append text, delete removes the last
     * character, and confirm parses the value and closes only if parsing succeeds.
     */
    public void showDialog(View view) {
        // Inflated with no parent; the Dialog becomes its container through setContentView.
        View layout = LayoutInflater.from(this).inflate(R.layout.dialog_weight_scale_input,null);
        // Final so the close, confirm and delete listeners can dismiss it.
        final Dialog dialog = new Dialog(this,R.style.mainDialogTheme);
        dialog.setContentView(layout);
        layout.findViewById(R.id.dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        final EditText weightInput = (EditText) layout.findViewById(R.id.dialog_weight_input_text);
        View.OnClickListener dialogEditTextClickListener = new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Only TextView keys append text (Button extends TextView); other views that get
                // this listener do nothing.
                if(v instanceof TextView){
                    TextView currentTextView = (TextView) v;
                    // getText returns the field's Editable, which append changes in place before
                    // setText applies it again.
                    weightInput.setText(weightInput.getText().append(currentTextView.getText()));
                    // Moves the cursor to the end so the next key lands after the last character.
                    weightInput.setSelection(weightInput.getText().length());
                }
            }
        };
        final View layoutChild = layout.findViewById(R.id.dialog_weight_input_main);
        // Wires keys exactly two levels deep: each LinearLayout row inside the main LinearLayout
        // gives all its children the append listener; deeper views or rows of other types are not
        // wired.
        if(layoutChild instanceof LinearLayout){
            LinearLayout subLayoutChildContainter = (LinearLayout) layoutChild;
            for(int k=0;k<subLayoutChildContainter.getChildCount();k++){
                View subLayoutChild = subLayoutChildContainter.getChildAt(k);
                if(subLayoutChild instanceof LinearLayout){
                    LinearLayout subSubLayoutChildContainter = (LinearLayout) subLayoutChild;
                    for(int i=0;i<subSubLayoutChildContainter.getChildCount();i++){
                        View subSubLayoutChild = subSubLayoutChildContainter.getChildAt(i);
                        subSubLayoutChild.setOnClickListener(dialogEditTextClickListener);
                    }
                }
            }
        }
        layout.findViewById(R.id.dialog_input_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CharSequence currentContent = weightInput.getText();
                // The length check makes delete do nothing on an empty field; otherwise one
                // trailing character goes, e.g. "12.5" becomes "12.".
                if(currentContent.length()>0){
                    CharSequence removeSubStr = currentContent.subSequence(0,currentContent.length()-1);
                    weightInput.setText(removeSubStr);
                    weightInput.setSelection(weightInput.getText().length());
                }
            }
        });
        layout.findViewById(R.id.dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // Parsed as a double first; BigDecimal.valueOf then uses the double's
                    // canonical string, so "12." gives 12.0. Empty input or a lone "." throws
                    // NumberFormatException, caught below.
                    BigDecimal value = BigDecimal.valueOf(Double.valueOf(weightInput.getText().toString()));
                    // 成功
                    Toast.makeText(MainActivity.this,value.toString(),Toast.LENGTH_SHORT).show();
                    // 成功后关闭对话框
                    dialog.dismiss();
                }catch(NumberFormatException e){
                    // On a parse error the dialog stays open with its text kept, so the user can
                    // correct it.
                    Toast.makeText(MainActivity.this, R.string.weight_input_error,Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Nothing is shown until every listener above has been attached.
        dialog.show();
    }
}
