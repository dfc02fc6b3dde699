/*
 * Feeds a ListView with the buyer's orders. Each TradeParentBean becomes one row that lists its
 * TradeChildBean goods, the order totals, the payment type, the status text and the buttons
 * allowed in that status. setList must supply data before any rows appear. getView inflates
 * item_trade once per new row, caches its controls in an ItemControls tag, and then rebinds
 * everything for the current position. Opening the shop, contacting the seller and evaluating
 * start activities directly, while cancel, pay, confirm receipt and delete only send
 * package-limited broadcasts carrying the order bean.
 */
package com.app.ztc_buyer_android.a.buyer.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.ztc_buyer_android.R;
import com.app.ztc_buyer_android.ShopDetailedActivity;
import com.app.ztc_buyer_android.ShopInfoActivity;
import com.app.ztc_buyer_android.a.buyer.ValuationGoodsActivity;
import com.app.ztc_buyer_android.bean.TradeChildBean;
import com.app.ztc_buyer_android.bean.TradeParentBean;
import com.app.ztc_buyer_android.util.CommonUI;
import com.app.ztc_buyer_android.util.StringUtil;
import com.app.ztc_buyer_android.util.UILUtils;

import java.util.ArrayList;

public class BuyerTradeAdapter extends BaseAdapter{
    /**
     * Shallow copy of the last list given to setList. It is null until then, and getCount reports
     * that as zero rows.
     */
    ArrayList<TradeParentBean> list;
    /**
     * Used for inflation, image loading, starting activities and sending broadcasts, so it is held
     * for the adapter's whole lifetime.
     */
    Context context;
    public BuyerTradeAdapter(Context context){
        super();
        this.context = context;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = null;
        // A recycled convertView already carries its ItemControls tag, so the findViewById lookups
        // below run only once per inflated row.
        if(convertView != null){
            v = convertView;
        }else{
            try {
                LayoutInflater inflater = LayoutInflater.from(context);
                v = inflater.inflate(R.layout.item_trade,null);
                ItemControls ic = new ItemControls();
                ic.shop_nick = (TextView)v.findViewById(R.id.shop_nick);
                ic.ll_shop = (LinearLayout)v.findViewById(R.id.ll_shop);
                ic.ll_goods = (LinearLayout)v.findViewById(R.id.ll_goods);
                ic.tv_price_info = (TextView)v.findViewById(R.id.tv_price_info);
                ic.tv_price = (TextView)v.findViewById(R.id.tv_price);
                ic.tv_point = (TextView)v.findViewById(R.id.tv_point);
                ic.img_jifen = (ImageView)v.findViewById(R.id.img_jifen);
                ic.tv_paytype = (TextView)v.findViewById(R.id.tv_paytype);
                ic.tv_status = (TextView)v.findViewById(R.id.tv_status);
                //待付款
                ic.ll_btns_dfk = (LinearLayout)v.findViewById(R.id.ll_btns_dfk);
                ic.btn_dfk_lxmj = (Button)v.findViewById(R.id.btn_dfk_lxmj);
                ic.btn_dfk_canel = (Button)v.findViewById(R.id.btn_dfk_canel);
                ic.btn_dfk_pay = (Button)v.findViewById(R.id.btn_dfk_pay);
                //待收货
                ic.ll_btns_dsh = (LinearLayout)v.findViewById(R.id.ll_btns_dsh);
                ic.btn_dsh_qrsh = (Button)v.findViewById(R.id.btn_dsh_qrsh);
                //待评价
                ic.ll_btns_dpj = (LinearLayout)v.findViewById(R.id.ll_btns_dpj);
                ic.btn_dpj_pj = (Button)v.findViewById(R.id.btn_dpj_pj);
                //删除订单
                ic.ll_btns_scdd = (LinearLayout)v.findViewById(R.id.ll_btns_scdd);
                ic.btn_dfk_delete = (Button)v.findViewById(R.id.btn_dfk_delete);
                // The holder is stored as the tag so the binding step below can fetch it for new
                // and recycled rows alike.
                v.setTag(ic);
            }catch (Exception e){
                e.printStackTrace();
                return v;
            }
        }
        try{
            // Everything from here is rebound on every call, because a recycled row still shows
            // the previous order's values and listeners.
            ItemControls ic = (ItemControls)v.getTag();
            ic.shop_nick.setText(list.get(position).getShop_nick());
            // Listeners are replaced on every bind so the captured position matches the row now
            // shown. The shop page receives the shop id and nick.
            ic.ll_shop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View paramView) {
                    Intent intent = new Intent(context,ShopDetailedActivity.class);
                    intent.putExtra("shop_id",list.get(position).getShop_id());
                    intent.putExtra("shop_nick",list.get(position).getShop_nick());
                    context.startActivity(intent);
                }
            });
            //图片宽高
            int imgWidth = CommonUI.getDisplayWidthMetrics(context);
            // The thumbnail side is the screen width divided by 4.5, capped at 200, and used for
            // both width and height. A width of 720 gives 160, while 1080 gives 240, which is
            // capped to 200.
            imgWidth = (int) (imgWidth/4.5);
            if(imgWidth>200)
                imgWidth = 200;
            int imgHeight = imgWidth;
            //内容
            ic.ll_goods.removeAllViews();
            float sumprice = 0;
            int sumpoint = 0;
            int all = 0;
            // Totals are built from each child's strings, with price parsed as a float and num and
            // point parsed as ints after StringUtil. For children (num 2, price 10.5, point 3) and
            // (num 1, price 4, point 0), sumprice becomes 25.0, sumpoint 6 and all 3. A string
            // that still fails to parse throws and ends binding of the row in the outer catch.
            for (int i = 0;i<list.get(position).getOrder_info_list().size();i++){
                float itemPrice = Float.parseFloat(StringUtil.toPrice(((TradeChildBean) list.get(position).getOrder_info_list().get(i)).getPrice()));
                sumprice = sumprice+Integer.parseInt(StringUtil.toInt(((TradeChildBean) list.get(position).getOrder_info_list().get(i)).getNum()))*itemPrice;//总价格
                int itemPoint = Integer.parseInt(StringUtil.toInt(((TradeChildBean) list.get(position).getOrder_info_list().get(i)).getPoint()));
                sumpoint = sumpoint + Integer.parseInt(StringUtil.toInt(((TradeChildBean) list.get(position).getOrder_info_list().get(i)).getNum()))*itemPoint;//总积分
                int count = Integer.parseInt(StringUtil.toInt(((TradeChildBean) list.get(position).getOrder_info_list().get(i)).getNum()));
                all = all+count;//总数量

                // Each child gets its own freshly inflated item_item_trade view, and these child
                // views are not recycled.
                LinearLayout lay_child = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_item_trade,null);
                ImageView img_goods = (ImageView)lay_child.findViewById(R.id.img_goods);//图片
                ViewGroup.LayoutParams para = img_goods.getLayoutParams();
                para.width = imgWidth;
                para.height = imgHeight;
                img_goods.setLayoutParams(para);
                // The child's picture path is appended to the fixed upload URL prefix and loaded
                // into the resized thumbnail.
                UILUtils.displayImageWithDefault(context, "http://server.example/365ZTC_WebServer/uploadfiles/"+((TradeChildBean) list.get(position).getOrder_info_list().get(i)).getItem_pic_path(), img_goods);
                TextView tv_title= (TextView) lay_child.findViewById(R.id.tv_title);//标题
                TextView price = (TextView) lay_child.findViewById(R.id.price);//价格
                TextView point = (TextView) lay_child.findViewById(R.id.point);//积分
                TextView num = (TextView) lay_child.findViewById(R.id.num);//数量
                tv_title.setText(((TradeChildBean) list.get(position).getOrder_info_list().get(i)).getTitle());
                price.setText("￥"+StringUtil.toPrice(((TradeChildBean) list.get(position).getOrder_info_list().get(i)).getPrice()));
                point.setText(StringUtil.toInt(((TradeChildBean) list.get(position).getOrder_info_list().get(i)).getPoint()));
                // The quantity label shows the raw num string, not the parsed value used in the
                // totals.
                num.setText("x"+((TradeChildBean) list.get(position).getOrder_info_list().get(i)).getNum());
                ic.ll_goods.addView(lay_child);
            }
            ic.tv_price_info.setText("共"+all+"件单品,合计");
            // The float total is turned back into a string and passed through StringUtil.toPrice
            // for display.
            ic.tv_price.setText("￥"+StringUtil.toPrice(""+sumprice));
            ic.tv_point.setText(""+sumpoint);
            //支付方式
            if(list.get(position).getPay_type()!=null&&!list.get(position).getPay_type().equals("")){
                if(list.get(position).getPay_type().equals("0")){
                    ic.tv_paytype.setText("积分支付");
                }else if(list.get(position).getPay_type().equals("1")){
                    ic.tv_paytype.setText("微信支付");
                }else if(list.get(position).getPay_type().equals("2")){
                    ic.tv_paytype.setText("支付宝支付");
                }else if(list.get(position).getPay_type().equals("3")){
                    ic.tv_paytype.setText("银联支付");
                }
                // Pay type "0" (points payment) hides the currency total and shows the points icon
                // and point total. Every other value, including those with no label above, shows
                // the currency total instead.
                if(list.get(position).getPay_type().equals("0")){
                    ic.tv_price.setVisibility(View.GONE);
                    ic.img_jifen.setVisibility(View.VISIBLE);
                    ic.tv_point.setVisibility(View.VISIBLE);
                }else{
                    ic.tv_price.setVisibility(View.VISIBLE);
                    ic.img_jifen.setVisibility(View.GONE);
                    ic.tv_point.setVisibility(View.GONE);
                }
            }
            //订单状态
            ic.ll_btns_dfk.setVisibility(View.GONE);
            ic.ll_btns_dsh.setVisibility(View.GONE);
            ic.ll_btns_dpj.setVisibility(View.GONE);
            ic.ll_btns_scdd.setVisibility(View.GONE);
            // Status codes are compared as strings. "1" shows the contact, cancel and pay group,
            // "4" the confirm-receipt group, "99" the evaluate group, and "7" and "8" the delete
            // group. "2", "3", "9" and "10" only set the status text.
            if(list.get(position).getStatus().equals("1")){
                ic.tv_status.setText("等待买家付款");
                ic.ll_btns_dfk.setVisibility(View.VISIBLE);
            }else if(list.get(position).getStatus().equals("3")){
                ic.tv_status.setText("等待卖家发货");
            }else if(list.get(position).getStatus().equals("4")){
                ic.tv_status.setText("卖家已经发货");
                ic.ll_btns_dsh.setVisibility(View.VISIBLE);
            }else if(list.get(position).getStatus().equals("99")){
                ic.tv_status.setText("交易成功");
                ic.ll_btns_dpj.setVisibility(View.VISIBLE);
            }else if(list.get(position).getStatus().equals("2")){
                ic.tv_status.setText("卖家部分发货");
            }else if(list.get(position).getStatus().equals("5")){
                ic.tv_status.setText("买家已签收");
                // Statuses "5" and "6" offer evaluation only while buyer_is_eval equals "False",
                // compared ignoring case. Any other value keeps the group hidden.
                if(list.get(position).getBuyer_is_eval().equalsIgnoreCase("False")){//未评价状态
                    ic.ll_btns_dpj.setVisibility(View.VISIBLE);
                }
            }else if(list.get(position).getStatus().equals("6")){
                ic.tv_status.setText("交易成功");
                if(list.get(position).getBuyer_is_eval().equalsIgnoreCase("False")){//未评价状态
                    ic.ll_btns_dpj.setVisibility(View.VISIBLE);
                }
            }else if(list.get(position).getStatus().equals("7")){
                ic.tv_status.setText("交易自动关闭");
                ic.ll_btns_scdd.setVisibility(View.VISIBLE);
            }else if(list.get(position).getStatus().equals("8")){
                ic.tv_status.setText("卖家或买家主动关闭交易");
                ic.ll_btns_scdd.setVisibility(View.VISIBLE);
            }else if(list.get(position).getStatus().equals("9")){
                ic.tv_status.setText("国际信用卡支付付款确认中");
            }else if(list.get(position).getStatus().equals("10")){
                ic.tv_status.setText("0元购合约中");
            }
            //联系卖家
            ic.btn_dfk_lxmj.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context,ShopInfoActivity.class);
                    intent.putExtra("bean",list.get(position));
                    context.startActivity(intent);
                }
            });
            //取消订单
            ic.btn_dfk_canel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel, pay, confirm and delete each broadcast the order bean under their
                    // own action string. setPackage limits delivery to receivers in this app, and
                    // the adapter itself changes no data.
                    Intent intent = new Intent("com.app.ztc_buyer_android.buyerorderactivity.cannel");
                    intent.setPackage(context.getPackageName());
                    intent.putExtra("bean",list.get(position));
                    context.sendBroadcast(intent);
                }
            });
            //立即付款
            ic.btn_dfk_pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent("com.app.ztc_buyer_android.buyerorderactivity.pay");
                    intent.setPackage(context.getPackageName());
                    intent.putExtra("bean",list.get(position));
                    context.sendBroadcast(intent);
                }
            });
            //确认收货
            ic.btn_dsh_qrsh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent("com.app.ztc_buyer_android.buyerorderactivity.confirm");
                    intent.setPackage(context.getPackageName());
                    intent.putExtra("bean",list.get(position));
                    context.sendBroadcast(intent);
                }
            });
            //评价
            ic.btn_dpj_pj.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Evaluation opens ValuationGoodsActivity directly with the order bean rather
                    // than broadcasting.
                    Intent intent = new Intent(context, ValuationGoodsActivity.class);
                    intent.putExtra("bean",list.get(position));
                    context.startActivity(intent);
                }
            });
            //删除订单
            ic.btn_dfk_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent("com.app.ztc_buyer_android.buyerorderactivity.delete");
                    intent.setPackage(context.getPackageName());
                    intent.putExtra("bean",list.get(position));
                    context.sendBroadcast(intent);
                }
            });

        }catch (Exception e){
            // Any exception while binding is printed, and the row is still returned with whatever
            // was bound before the failure.
            e.printStackTrace();
        }
        return v;
    }

    public void setList(ArrayList<TradeParentBean> list){
        if(list!=null){
            // A null argument is ignored and the previous data is kept. Otherwise a shallow clone
            // is stored, so later adds or removes on the caller's list reach the adapter only
            // through another setList, though the bean objects themselves are shared.
            this.list = (ArrayList<TradeParentBean>)list.clone();
            notifyDataSetChanged();
        }
    }

    public ArrayList<TradeParentBean> getList(){
        // Returns the adapter's own copy, not the list passed to setList. Changes made through it
        // appear only after notifyDataSetChanged.
        return list;
    }
    /**
     * View holder filled once per inflated item_trade row and kept as its tag. The four
     * LinearLayout groups are the status-dependent button bars.
     */
    class ItemControls{
        TextView shop_nick;
        LinearLayout ll_shop;
        LinearLayout ll_goods;
        TextView tv_price_info;
        TextView tv_price;
        TextView tv_point;
        ImageView img_jifen;
        TextView tv_paytype;
        TextView tv_status;
        //待付款
        LinearLayout ll_btns_dfk;
        Button btn_dfk_lxmj;
        Button btn_dfk_canel;
        Button btn_dfk_pay;
        //待收货
        LinearLayout ll_btns_dsh;
        Button btn_dsh_qrsh;
        //待评价
        LinearLayout ll_btns_dpj;
        Button btn_dpj_pj;
        //删除订单
        LinearLayout ll_btns_scdd;
        Button btn_dfk_delete;
    }

}
