/*
 * Lists one order group per OrderLocalBean: the shop name, a nested row for each goods entry,
 * totals for price and points, and a pay-type label. getView rebuilds the nested goods rows on
 * every bind and sets the label and the price-or-points visibility from the bean's pay code.
 * Tapping the label opens a SelectPayTypePopupWindow at the bottom of the anchor view given to the
 * constructor. The chosen option updates the row, writes the code back into the bean and
 * broadcasts it, so getList afterwards returns beans that carry the chosen pay types.
 */
package com.app.ztc_buyer_android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.ztc_buyer_android.R;
import com.app.ztc_buyer_android.bean.OrderLocalBean;
import com.app.ztc_buyer_android.bean.ShopCarBean;
import com.app.ztc_buyer_android.util.CommonUI;
import com.app.ztc_buyer_android.util.StringUtil;
import com.app.ztc_buyer_android.util.UILUtils;
import com.app.ztc_buyer_android.view.SelectPayTypePopupWindow;

import java.util.ArrayList;

public class OrderConfirmationAdapter extends BaseAdapter {
    ArrayList<OrderLocalBean> list;
    Context context;
   /**
    * The popup anchor passed in by the caller. getView's own view parameter shadows it, so the
    * popup call names it as OrderConfirmationAdapter.this.view.
    */
   View view;
    /**
     * One field shared by all rows. Each tap on a pay-type label replaces it, and the option
     * listener dismisses whichever popup was created last.
     */
    SelectPayTypePopupWindow popupWindow;
    public OrderConfirmationAdapter( Context context,View view){
        this.context=context;
        this.view=view;
    }
    @Override
    public int getCount() {
        // A null list counts as zero rows until setList supplies one.
        return list==null?0:list.size();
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
    public View getView(final int position, View view, ViewGroup viewGroup) {
        View v = null;
        try {
            v = view == null ? LayoutInflater.from(context).inflate(R.layout.item_orderconfirmation, null) : view;
            final ItemControls ic;
            if (view == null) {
                ic = new ItemControls();
                ic.shop_nick = (TextView) v.findViewById(R.id.shop_nick);
                ic.ll_goods = (LinearLayout) v.findViewById(R.id.ll_goods);
                ic.tv_price_info = (TextView) v.findViewById(R.id.tv_price_info);
                ic.tv_price = (TextView) v.findViewById(R.id.tv_price);
                ic.tv_point=(TextView) v.findViewById(R.id.tv_point);
                ic.img_jifen=(ImageView) v.findViewById(R.id.img_jifen);
                ic.tv_paytype = (TextView) v.findViewById(R.id.tv_paytype);
                // The label text and the three visibilities are recorded once, as inflated, so a
                // recycled row whose bean has no recognized code can be reset to them instead of
                // keeping the previous bean's state.
                ic.paytype_default = ic.tv_paytype.getText();
                ic.price_visibility = ic.tv_price.getVisibility();
                ic.jifen_visibility = ic.img_jifen.getVisibility();
                ic.point_visibility = ic.tv_point.getVisibility();

                v.setTag(ic);
            } else {
                ic = (ItemControls) v.getTag();
            }


            ic.shop_nick.setText(list.get(position).getShop_nick());
            final int w = CommonUI.getDisplayWidthMetrics(context);
            // Thumbnails are one 4.5th of the screen width, capped at 200. For example, 720 gives
            // 160, while 1080 gives 240, which is capped to 200.
            int size = (int) (w / 4.5);
            if(size>200){
                size=200;
            }
            final int size2=size;
            System.out.println("adapter里的数量:" + list.get(position).getDates().size());

            // A recycled row still holds the previous bean's goods rows. Without clearing them,
            // the new rows would be appended after the old ones.
            ic.ll_goods.removeAllViews();
            float sumprice=0;
            int sumpoint=0;
            for (int i = 0; i < list.get(position).getDates().size(); i++) {
                // The price total adds each entry's price once, as formatted by
                // StringUtil.toPrice, while the points total multiplies item points by count. For
                // example, entries (price 3.50, count 2, points 10) and (price 1.00, count 1,
                // points 5) give 4.5 and 25. A value that cannot be parsed throws into the catch
                // below.
                sumprice+=Float.parseFloat(StringUtil.toPrice(list.get(position).getDates().get(i).getPrice()));
                int itemPoint=Integer.parseInt(list.get(position).getDates().get(i).getItem_point());
                sumpoint+=Integer.parseInt(list.get(position).getDates().get(i).getCount())*itemPoint;



                // Each goods line is inflated fresh on every bind. Nested lines are not recycled.
                LinearLayout lay=(LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_item_orderconfirmation,null);
                ImageView img_goods=(ImageView) lay.findViewById(R.id.img_goods);
                ViewGroup.LayoutParams vlayparas = img_goods.getLayoutParams();
                vlayparas.width = size2;
                vlayparas.height = size2;
                img_goods.setLayoutParams(vlayparas);
                UILUtils.displayImageWithDefault(context, "http://server.example/365ZTC_WebServer/uploadfiles/" + list.get(position).getDates().get(i).getItem_pic_path(), img_goods);


                TextView tv_title=(TextView) lay.findViewById(R.id.tv_title);
                TextView price=(TextView) lay.findViewById(R.id.price);
                TextView point=(TextView) lay.findViewById(R.id.point);
                TextView num=(TextView) lay.findViewById(R.id.num);
                tv_title.setText(list.get(position).getDates().get(i).getItem_title());
                price.setText("￥"+StringUtil.toPrice(list.get(position).getDates().get(i).getPrice()));
                point.setText(list.get(position).getDates().get(i).getItem_point());
                num.setText("x"+list.get(position).getDates().get(i).getCount());
                ic.ll_goods.addView(lay);
            }

            // The figure is the number of entries, not the sum of their counts, so two entries
            // with counts 3 and 1 show 2.
            ic.tv_price_info.setText("共"+list.get(position).getDates().size()+"件单品,合计");
            // The float sum goes back through toPrice as a string so it shows in the same format
            // as the per-item prices.
            ic.tv_price.setText("￥"+StringUtil.toPrice(sumprice+""));
            ic.tv_point.setText(sumpoint+"");
            // Codes "0" to "3" map to the four labels the popup also sets. Null, empty or other
            // codes show the label and the price and points visibility the row had when inflated.
            ic.tv_paytype.setText(ic.paytype_default);
            ic.tv_price.setVisibility(ic.price_visibility);
            ic.img_jifen.setVisibility(ic.jifen_visibility);
            ic.tv_point.setVisibility(ic.point_visibility);
            // Only a non-empty code is examined. Codes other than "0" to "3" leave the defaults
            // restored above.
            if(list.get(position).getPay_type()!=null&&!list.get(position).getPay_type().equals("") ){
                if(list.get(position).getPay_type().equals("0")){
                    ic.tv_paytype.setText("积分支付");
                    showPoints(ic, true);
                }else if(list.get(position).getPay_type().equals("1")){
                    ic.tv_paytype.setText("微信支付");
                    showPoints(ic, false);
                }else if(list.get(position).getPay_type().equals("2")){
                    ic.tv_paytype.setText("支付宝支付");
                    showPoints(ic, false);
                }else if(list.get(position).getPay_type().equals("3")){
                    ic.tv_paytype.setText("银联支付");
                    showPoints(ic, false);
                }

            }
            // Each bind sets a new listener, which captures this row's holder and position, so the
            // popup's choice updates the row now showing this bean.
            ic.tv_paytype.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    popupWindow=new SelectPayTypePopupWindow(context,new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // The popup is dismissed before the choice is applied. An id that
                            // matches no case does nothing more.
                            if(popupWindow!=null){
                                popupWindow.dismiss();
                            }
                            switch (arg0.getId()) {
                                case R.id.btn_jifen:
                                    ic.tv_paytype.setText("积分支付");
                                    // Storing the code in the bean lets the next bind show the
                                    // same choice through the code checks above, and lets callers
                                    // read it through getList.
                                    list.get(position).setPay_type("0");
                                    // Points payment hides the money total and shows the points
                                    // icon and total, the same as showPoints(ic, true).
                                    ic.tv_price.setVisibility(View.GONE);
                                    ic.img_jifen.setVisibility(View.VISIBLE);
                                    ic.tv_point.setVisibility(View.VISIBLE);

                                    // Every option sends this action with only the pay_type code,
                                    // so a receiver cannot tell from the intent which row changed.
                                    Intent jifen_intent = new Intent(
                                            "com.app.ztc_buyer_android.orderconfirmationactivity.change_paytype");
                                    jifen_intent.putExtra("pay_type","0");
                                    context.sendBroadcast(jifen_intent);

                                    break;
                                case R.id.btn_yinlian:
                                    ic.tv_paytype.setText("银联支付");
                                    list.get(position).setPay_type("3");
                                    ic.tv_price.setVisibility(View.VISIBLE);
                                    ic.img_jifen.setVisibility(View.GONE);
                                    ic.tv_point.setVisibility(View.GONE);

                                    Intent yinlian_intent = new Intent(
                                            "com.app.ztc_buyer_android.orderconfirmationactivity.change_paytype");
                                    yinlian_intent.putExtra("pay_type","3");
                                    context.sendBroadcast(yinlian_intent);

                                    break;
                                case R.id.btn_zhifubao:
                                    ic.tv_paytype.setText("支付宝支付");
                                    list.get(position).setPay_type("2");
                                    ic.tv_price.setVisibility(View.VISIBLE);
                                    ic.img_jifen.setVisibility(View.GONE);
                                    ic.tv_point.setVisibility(View.GONE);

                                    Intent zhifubao_intent = new Intent(
                                            "com.app.ztc_buyer_android.orderconfirmationactivity.change_paytype");
                                    zhifubao_intent.putExtra("pay_type","2");
                                    context.sendBroadcast(zhifubao_intent);

                                    break;
                                case R.id.btn_weixin:
                                    ic.tv_paytype.setText("微信支付");
                                    list.get(position).setPay_type("1");
                                    ic.tv_price.setVisibility(View.VISIBLE);
                                    ic.img_jifen.setVisibility(View.GONE);
                                    ic.tv_point.setVisibility(View.GONE);

                                    Intent weixin_intent = new Intent(
                                            "com.app.ztc_buyer_android.orderconfirmationactivity.change_paytype");
                                    weixin_intent.putExtra("pay_type","1");
                                    context.sendBroadcast(weixin_intent);

                                    break;

                            }}

                    } );
                    // Shown at the bottom centre of the anchor view's window, with no offset.
                    popupWindow.showAtLocation(OrderConfirmationAdapter.this.view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                }

            });

            return v;
        }catch (Exception e){
            e.printStackTrace();
        }

        return v;
    }
    /**
     * Price and points are mutually exclusive. true shows the points icon and total and hides the
     * price, and false does the reverse.
     */
    private void showPoints(ItemControls ic, boolean points){
        ic.tv_price.setVisibility(points?View.GONE:View.VISIBLE);
        ic.img_jifen.setVisibility(points?View.VISIBLE:View.GONE);
        ic.tv_point.setVisibility(points?View.VISIBLE:View.GONE);
    }
    /**
     * Null is ignored. The copy is shallow, so the beans, and any pay types set on them, are
     * shared with the caller's list.
     */
    public void setList(ArrayList<OrderLocalBean> list){
        if (list!=null) {
            this.list=(ArrayList<OrderLocalBean>)list.clone();
            notifyDataSetChanged();
        }
    }
    /**
     * Returns the adapter's own copy, holding the beans whose pay codes the popup may have
     * changed.
     */
    public ArrayList<OrderLocalBean> getList(){
        return list;
    }

    class ItemControls{
        TextView shop_nick;
        LinearLayout ll_goods;
        TextView tv_price_info;
        TextView tv_price,tv_point;
        ImageView img_jifen;
        TextView tv_paytype;
        /**
         * Defaults recorded at inflation and restored before each rebind.
         */
        CharSequence paytype_default;
        int price_visibility, jifen_visibility, point_visibility;
    }
}
