/*
 * Shows the user's shopping basket as a list, keeps it in step with a server, and marks the items
 * that also appear in the user's stored foods. onCreate builds the list from any ingredient maps
 * passed in the launching intent, binds the adapter, then starts two requests at once: a basket
 * merge and a fetch of stored food names. The two replies share the bit flags in result, and
 * whichever of them arrives second runs matchExist, refreshes the adapter and closes the progress
 * dialog. Adds, bulk deletes and single deletes all go through BasketNetWork and are serialised by
 * delteLock, which the food picker also holds while it is open.
 */
package com.syvovio.superapp.activity.wisdomlife;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.light.R;
import com.syvovio.superapp.activity.BaseActivity;
import com.syvovio.superapp.adater.wisdomlife.CommonAdapter;
import com.syvovio.superapp.adater.wisdomlife.MacthUnit;
import com.syvovio.superapp.adater.wisdomlife.TextZHToALB;
import com.syvovio.superapp.adater.wisdomlife.ViewHolder;
import com.syvovio.superapp.bee.wisdomlife.Basket_listBee;
import com.syvovio.superapp.bee.wisdomlife.MangerFoodBean;
import com.syvovio.superapp.network.wisdomlife.BasketNetWork;
import com.syvovio.superapp.utility.DialogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.MobileAgent;
import com.elvalio.net.bean.AppData;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the basket list that backs the adapter, the merge-state flags, and the lock shared by the
 * add, delete and picker flows.
 */
public class BasketListActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout foodInfoLayout;

    private ListView listview;
    private View add_basket;
    private View back;
    private View cler;
    private View share;
    /**
     * Built once in setList over the same list object, so every change to list needs
     * notifyDataSetChanged to show.
     */
    private   CommonAdapter<Basket_listBee> ad;
    private ArrayList<Basket_listBee> list;
    protected  ArrayList<MangerFoodBean> food;
    protected  ArrayList<String> listfood;
    private   TextView foodNotice;

    private ArrayList<Basket_listBee> listAdd;

    private Gson g = new Gson();
   private    String comefrom = "";
    private  HashMap<String, String> gre1;
    private   HashMap<String, String> gre2;

    private BasketNetWork Bnet;
    private ArrayList<String> allFoodName;

     /**
      * Bits set by the two load callbacks: 0x1000 basket merge succeeded, 0x100 basket merge
      * failed but returned items, 0x10 stored food names arrived, 0x01 that fetch failed.
      */
     final MargResult result = new MargResult();
    /**
     * True while a delete request is running or the food picker is open; the delete methods and
     * the add button return at once while it is set.
     */
    boolean delteLock =false;
    /**
     * Marks that the picker was opened, so onResume can release delteLock when no handled result
     * comes back.
     */
    private boolean pickerOpen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: list must exist before getDate appends intent items to it, and
        // setList must create ad before allreqSuccess, whose callbacks call
        // ad.notifyDataSetChanged.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.basketlist);
        list = new ArrayList<>();
        listAdd = new ArrayList<>();
        food = new ArrayList<>();
        findview();
        getDate();
        setList();
        allreqSuccess();
        MobileAgent.appPage(getApplicationContext(), getString(R.string.data_collection_healthlife), getString(R.string.data_collection_basket));
    }

    @Override
    public void onProgressDismiss() {
        super.onProgressDismiss();
        // Finishes the screen when neither basket bit (0x1000 or 0x100) is set, meaning no basket
        // data was obtained by the time the dialog closed.
        if ((result.margStatus & 0x1100) ==0)
            BasketListActivity.this.finish();
    }

    /**
     * These values match the tag arguments 1 and 2 that delte compares against.
     */
    private  static final int SELECT_ALL = 1;
    private  static final int SELECT_PART = 2;

    /**
     * Both requests run at once, so either reply may come first; each callback checks the other's
     * bit and only the later one finalises the list.
     */
    private void allreqSuccess(){
        showProgressDialog();
        setCancelable();
        Bnet = new BasketNetWork();
        FoodBasketData d = new FoodBasketData();
        d.margeData(list, new FoodBasketData.FoodBasketListener() {
            @Override
            public void succes(ArrayList<Basket_listBee> newlist) {
                if(newlist !=null && !newlist.isEmpty())
                    setFoodLayoutVisible(true);
                else
                    setFoodLayoutVisible(false);
                // newlist is copied into the existing list instead of replacing the reference,
                // because the adapter holds that same list object.
                list.clear();
                list.addAll(newlist);
                result.margStatus = result.margStatus | 0x1000;
                // If the stored food names are already here, this reply is the later one and
                // finishes the load; otherwise the food callback does it once it sees bit 0x1000.
                if ((result.margStatus & 0x10) !=0) {
                    matchExist();
                    ad.notifyDataSetChanged();
                    dismissProgressDialog();
                }
            }
            @Override
            public void fail(int ERRORCODE,ArrayList<Basket_listBee> newlist) {
                Log.v("BasketListActivity LH",""+ERRORCODE);
                // 0x0101 has both the add bit (0x0100) and the update bit (0x0001) set, so it is
                // tested first; e.g. 0x0100 alone reaches the second branch and 0x0001 alone the
                // third.
                if (ERRORCODE == 0x0101)
                    showToast("更新添加失败");
                else if ((ERRORCODE & 0x0100)!=0)
                    showToast("添加失败");
                else if ((ERRORCODE & 0x0001)!=0)
                    showToast("更新失败");
                else if (ERRORCODE ==0)
                    showToast("服务器异常，未获取到数据");
                else
                    result.margStatus = result.margStatus & 0x11;

                // A failed merge may still return items; they are shown, and bit 0x100 is set so
                // onProgressDismiss does not finish the screen.
                if (newlist!=null && !newlist.isEmpty()){
                    result.margStatus = result.margStatus | 0x100;
                    list.clear();
                    list.addAll(newlist);
                    matchExist();
                    ad.notifyDataSetChanged();
                }
                dismissProgressDialog();
            }
        });

        Bnet.sendResAllfrigDate(new BasketNetWork.BaskeStorgFood() {
            @Override
            public void succes(String second, ArrayList<String> allFood) {
                Log.e("size","size:"+allFood.size());
                allFoodName = allFood;
               result.margStatus = result.margStatus | 0x10;
                // Either basket bit counts, so stored foods arriving after a partial basket
                // failure still mark the items.
                if ((result.margStatus & 0x1100) !=0){
                    matchExist();
                    ad.notifyDataSetChanged();
                    dismissProgressDialog();
                }
            }
            @Override
            public void fail() {
                // On failure allFoodName stays null, so matchExist leaves every item unmarked.
                result.margStatus = result.margStatus | 0x01;
                DialogUtil.showToast(BasketListActivity.this,"获取冰箱食材失败");
                ad.notifyDataSetChanged();
                dismissProgressDialog();
            }
        });
    }

    public void setFoodLayoutVisible(boolean visible){
        if (visible){
            foodNotice.setVisibility(View.GONE);
            foodInfoLayout.setVisibility(View.VISIBLE);
        }else {
            foodNotice.setVisibility(View.VISIBLE);
            foodInfoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Marks each basket item whose name equals any stored food name; it never clears a mark.
     * Returns without change until the stored names have arrived.
     */
    public void matchExist(){
        if (allFoodName == null) {
            return;
        }
        for (Basket_listBee bt:list){
            if (bt.getFoodName() == null){
                continue;
            }
            for (int i=0;i < allFoodName.size();i++){
                if (allFoodName.get(i) !=null && allFoodName.get(i).equals(bt.getFoodName())){
                    bt.setExist(true);
                    break;
                }
            }
        }
    }

    /**
     * Sends the new items to the server, then copies the fm_id from the reply entry whose fm_name
     * equals each item's name and appends that item to list; an item with no matching reply entry
     * is not added.
     */
    public void AddFood(final ArrayList<Basket_listBee> add,int tag){

        BasketNetWork Bnet = new BasketNetWork();
        Bnet.sendAddBaskeItem(new BasketNetWork.Baskerstreslutforadd() {
            @Override
            public void succes(String none, ArrayList<AppData> lastBe) {
                for (int i=0;i< add.size();i++){
                    for (int j =0; j < lastBe.size();j++){
                        if (add.get(i).getFoodName().equals(lastBe.get(j).getFm_name())){
                            add.get(i).setFm_id(lastBe.get(j).getFm_id());
                            list.add(add.get(i));
                            break;
                        }
                    }

                }
                DialogUtil.showToast(BasketListActivity.this,"添加成功");
                setFoodLayoutVisible(true);
                matchExist();
                ad.notifyDataSetChanged();
            }
            @Override
            public void fail() {
                matchExist();
                DialogUtil.showToast(BasketListActivity.this,"添加失败");
            }
        },add);
    }
    /**
     * tag 1 clears the whole list after the server confirms; tag 2 removes just the given items.
     * The lock is released in both callbacks, so a failed request still lets later deletes run.
     */
    public void delte(final ArrayList<Basket_listBee> testst,final int tag){
        if (delteLock == true)
            return;
        BasketNetWork Bnet = new BasketNetWork();
        delteLock = true;
        showProgressDialog();
        Bnet.sendDelBaskeItem(new BasketNetWork.Baskerstreslut() {
            @Override
            public void succes(String none, ArrayList<Basket_listBee> lastBe) {
                DialogUtil.showToast(BasketListActivity.this, "删除成功");
                if (1==tag ){
                    list.clear();
                    ad.notifyDataSetChanged();
                }
                else if(2 ==tag){
                    for (Basket_listBee s:testst) {
                        list.remove(s);
                    }
                    ad.notifyDataSetChanged();
                }
                // Switches to the empty-basket notice once the last item is gone, and back to the
                // list otherwise.
                if (list.isEmpty())
                    setFoodLayoutVisible(false);
                else
                    setFoodLayoutVisible(true);
                dismissProgressDialog();
                delteLock=false;
            }
            @Override
            public void fail() {
                DialogUtil.showToast(BasketListActivity.this,"删除失败");
                dismissProgressDialog();
                delteLock=false;
            }
        },testst);
    }

    /**
     * Like matchExist, but compares against MangerFoodBean names; a basket item with a null name
     * would throw here, since no null check is made.
     */
    public void judgeExist(ArrayList<MangerFoodBean> listdate){
        for (Basket_listBee bt:list){
            for (int i=0;i<listdate.size();i++){
                if (bt.getFoodName().equals(listdate.get(i).getFoodName())) {
                    bt.setExist(true);
                    break;
                }
            }
        }
    }

    /**
     * Reads ingredients only when a nonempty comefrom extra is present. Each ingredient extra is
     * JSON for a name-to-amount map; when both are given they are merged, and a name found in both
     * takes the amount from gredient2.
     */
    private  void getDate(){
        Intent intent = getIntent();
        comefrom = intent.getStringExtra("comefrom");
        if (!TextUtils.isEmpty(comefrom)) {
            String ingreJSON1 = intent.getStringExtra("gredient1");
            String ingreJSON2 = intent.getStringExtra("gredient2");
            if (!TextUtils.isEmpty(ingreJSON1)) {
                gre1 = getobject(ingreJSON1);
            }
            if (!TextUtils.isEmpty(ingreJSON2)) {
                gre2 = getobject(ingreJSON2);
            }
            if (gre1!=null && gre2!=null)
                gre1.putAll(gre2);
            if (gre1!= null){
                workByEntry(gre1);
            }
            // The extras are swapped for an empty bundle, so later reads of this activity's intent
            // do not find the ingredient extras again.
            if (intent.getExtras() != null)
                intent.replaceExtras(new Bundle());
        }
  }


    private HashMap<String, String> getobject(String JSONData){
        if (TextUtils.isEmpty(JSONData)) {
            return null;
        }
        // The TypeToken keeps the generic HashMap<String,String> type for Gson, so both keys and
        // values deserialise as strings.
        Type type = new TypeToken<HashMap<String, String>>(){}.getType();
        HashMap<String, String> data = g.fromJson(JSONData,type);
        return data;
    }

    private void findview(){
        listview = (ListView) findViewById(R.id.basket_list);
        add_basket = findViewById(R.id.add_basket);
        back = findViewById(R.id.registgoback);
        cler = findViewById(R.id.cler);
        share = findViewById(R.id.share);
        add_basket.setOnClickListener(this);
        back.setOnClickListener(this);
        cler.setOnClickListener(this);
        share.setOnClickListener(this);
        foodNotice = (TextView) findViewById(R.id.no_food_notice);
        foodInfoLayout = (LinearLayout) findViewById(R.id.food_info_layout);
    }

    /**
     * Each row shows the food name, an existence marker, an amount and a delete button that
     * removes just that item.
     */
    public void setList() {
         ad = new CommonAdapter<Basket_listBee>(this, list, R.layout.basket_list_item) {
            @Override
            public void convert(ViewHolder holder, final Basket_listBee item, int potion) {
                // The last row shows the bottom background, position 0 the top background, and
                // the other rows hide both backgrounds.
                if (potion == list.size() - 1) {
                    holder.getView(R.id.bg_bottm).setVisibility(View.VISIBLE);
                    holder.getView(R.id.bg_top).setVisibility(View.GONE);
                } else if (potion == 0) {
                    holder.getView(R.id.bg_bottm).setVisibility(View.GONE);
                    holder.getView(R.id.bg_top).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.bg_bottm).setVisibility(View.GONE);
                    holder.getView(R.id.bg_top).setVisibility(View.GONE);
                }
                TextView name = (TextView) holder.getView(R.id.name_food);
                TextView text = (TextView) holder.getView(R.id.text);
                text.setTag(potion);
                TextView delte = (TextView) holder.getView(R.id.delte);
                name.setText(item.getFoodName());
                if (item.isExist())
                    holder.getView(R.id.exist).setVisibility(View.VISIBLE);
                else
                    holder.getView(R.id.exist).setVisibility(View.GONE);
                delte.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getId() == R.id.delte) {
                            delteSingle(item);
                        }
                    }
                });

                // The "空" marker set by workByEntry and the "适量" unit both display as "适量" instead
                // of a count; otherwise count and unit are joined with a space, e.g. "50 g".
                if("空".equals(item.getUnitType()) || "适量".equals(item.getUnitType()))
                    text.setText("适量");
                else
                    text.setText(item.getFoodcoun() + " "+item.getUnitType());
            }
        };
        listview.setAdapter(ad);
        ad.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        // This releases the lock taken when the food picker was opened, when the picker
        // returns without a handled result.
        if (pickerOpen) {
            pickerOpen = false;
            delteLock =false;
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Removes one item from the server and then from list; it shares delteLock with bulk deletes
     * and the picker so only one such operation runs at a time.
     */
    public void delteSingle(final Basket_listBee delteItem){
        if (delteLock == true)
            return;
        delteLock = true;
        ArrayList<Basket_listBee> testst = new ArrayList<>();
        testst.add(delteItem);
        BasketNetWork Bnet = new BasketNetWork();
        showProgressDialog();
        Bnet.sendDelBaskeItem(new BasketNetWork.Baskerstreslut() {
            @Override
            public void succes(String third, ArrayList<Basket_listBee> lastBe) {
                 DialogUtil.showToast(BasketListActivity.this,"删除成功");
                list.remove(delteItem);
                // Unlike delte, this only hides the list when it becomes empty and never makes it
                // visible again.
                if (list.isEmpty())
                    setFoodLayoutVisible(false);
                dismissProgressDialog();
                ad.notifyDataSetChanged();
                delteLock=false;
            }
            @Override
            public void fail() {
                dismissProgressDialog();
                DialogUtil.showToast(BasketListActivity.this,"删除失败");
                delteLock=false;
            }
        },testst);
    }

    /**
     * Turns each name-to-amount entry into an item. The amount text goes through TextZHToALB and
     * then MacthUnit, whose result holds the count at [0] and the unit at [1].
     */
    private void workByEntry(Map<String, String> names){
        if (names == null || names.size() == 0)
            return;
        for (Map.Entry<String, String> entry : names.entrySet()) {
            Basket_listBee itembxu = new Basket_listBee();
            itembxu.setFoodName(entry.getKey());
            String[] countAndUnit = MacthUnit.getFoodunit(TextZHToALB.bulidTextZHToALB(entry.getValue()));
            if(countAndUnit[0] != null){
                itembxu.setFoodcoun(countAndUnit[0]);
                itembxu.setUnitType(countAndUnit[1]);
            } else{
                itembxu.setFoodcoun("0");
                itembxu.setUnitType("空");
            }
            list.add(itembxu);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 12 is the food picker opened from the add button; the picker returns list
        // positions to delete and names to add.
        if (resultCode == RESULT_OK && 12 == requestCode) {
            delteLock = false;
            pickerOpen = false;
           ArrayList<Integer> intergers = data.getIntegerArrayListExtra("delte");
            ArrayList<String> ADD = data.getStringArrayListExtra("add");
            ArrayList<Basket_listBee> toBedelte = new ArrayList<Basket_listBee>();
            if(intergers != null){
                // Positions are sorted in descending order, e.g. [3, 0, 5] becomes [5, 3, 0]; the
                // items are only collected here and removed by reference later in delte.
                Collections.sort(intergers);
                Collections.reverse(intergers);
                listAdd.clear();
                for (int i = 0; i < intergers.size(); i++){
                    toBedelte.add(list.get(intergers.get(i)));
                }
            }
            if (ADD != null) {
                for (int i = 0; i < ADD.size(); i++) {
                    // Picked foods are added with a default amount of 50 g.
                    Basket_listBee Batsk = new Basket_listBee();
                    Batsk.setFoodName(ADD.get(i));
                    Batsk.setUnitType("g");
                    Batsk.setFoodcoun("50");
                    listAdd.add(Batsk);
                }
                judgeExist(food);
                matchExist();
            }
            // An add and a delete can both start from one result; they run as separate requests.
            if(listAdd.size()>0) {
               AddFood(listAdd,2);
            }
            if (toBedelte.size() > 0) {
                delte(toBedelte, 2);
            }
            if(data.getExtras() != null){
                data.getExtras().clear();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_basket: {
                // Takes delteLock while the picker is open so no delete can change list positions
                // before the picker's chosen positions are applied.
                if(delteLock !=true){
                    delteLock = true;
                    pickerOpen = true;
                    Intent intent = new Intent(BasketListActivity.this, SelectFoodActivity.class);
                    listfood = new ArrayList();
                    for (int i = 0; i < list.size(); i++) {
                        listfood.add(list.get(i).getFoodName());
                    }
                    // The picker gets the current names in list order, so the positions it returns
                    // line up with list.
                    intent.putExtra("listfood", listfood);
                    startActivityForResult(intent, 12);
                }
            }
            break;
            case R.id.registgoback:
                BasketListActivity.this.finish();
                break;
            case R.id.share:
                shareToOutside();
                break;
            case R.id.cler: {
                if (list!=null && list.size() ==0){
                    DialogUtil.showToast(this,getResources().getString(R.string.my_basket_empty_notice));
                    return;
                }
                // Passes the live list itself with tag 1, so success clears everything.
                delte(list, 1);
            }
            break;
        }
    }

    /**
     * Sends the basket as one plain-text line through a chooser offering only the share activities
     * matched below.
     */
    public void  shareToOutside(){
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // 用来获取可以分享出去的应用
        List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (!resInfo.isEmpty()) {
            List<Intent> targetShareIntents = new ArrayList();
            if (list.size() <1){
                Toast.makeText(BasketListActivity.this,"无菜品分享",Toast.LENGTH_LONG).show();
                return;
            }
            String content="";
                                    /*
                                       我的菜篮子：菜名1 数量1,菜名2 数量2,...,菜名n 数量n
                                       菜名带 空格 数量 单位，逗号分隔
                                     */
                for (int i=0 ; i<list.size(); i++){
                    Basket_listBee b = list.get(i);
                    if("空".equals(b.getUnitType()) || "适量".equals(b.getUnitType())){
                        content+=b.getFoodName()+" 适量,";
                    } else
                        content+=b.getFoodName()+" "+ b.getFoodcoun()+b.getUnitType()+",";
                }
                content = "我的菜篮子："+content.substring(0,content.length()-1);

            Intent targeted;
            for (ResolveInfo resolveInfo : resInfo) {
                targeted = new Intent(Intent.ACTION_SEND);
                targeted.setType("text/plain");
                ActivityInfo activityInfo = resolveInfo.activityInfo;
                // only WeChat and QQ share targets are offered
                if (activityInfo.packageName.contains("com.tencent.mm") || activityInfo.packageName.contains("com.tencent.mobileqq")) {
                    targeted.putExtra(Intent.EXTRA_SUBJECT, "菜谱分享");
                    targeted.putExtra(Intent.EXTRA_TEXT, content);
                    targeted.setPackage(activityInfo.packageName);
                    targeted.setClassName(activityInfo.packageName, activityInfo.name);
                    if (activityInfo.name.equals("com.tencent.mm.ui.tools.ShareImgUI") || activityInfo.name.equals("com.tencent.mobileqq.activity.JumpActivity")) {
                        targetShareIntents.add(targeted);
                    }
                }
            }

            Intent chooserIntent = null;
            try {

                if (targetShareIntents.size() == 0) {
                    Toast.makeText(this, "不存在分享组件", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The first matching intent becomes the chooser's main target and the rest are
                // passed as EXTRA_INITIAL_INTENTS, so each one shows as an option.
                chooserIntent = Intent.createChooser(targetShareIntents.remove(0), "分享");
                if (chooserIntent == null) {
                    return;
                }
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[]{}));
                // FLAG_ACTIVITY_NEW_TASK makes the chooser start in its own task.
                chooserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(chooserIntent);
            } catch (Exception e) {
                Toast.makeText(this, "不存在分享组件", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "不存在分享组件", Toast.LENGTH_SHORT).show();
        }
    }

    // Bit flags recording which of the loads have finished or failed
    class MargResult {
        /**
         * Starts at 0; only the two load callbacks in allreqSuccess set bits, and
         * onProgressDismiss and those callbacks read them.
         */
        int margStatus = 0;
        public MargResult(){
        }
        public void setMargStatus(int Sstatus){
            margStatus = Sstatus | Sstatus;
        }
    }

}
