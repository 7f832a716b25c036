/*
 * Handles Google Play Billing for one-time in-app products. The constructor stores the activity
 * and builds a static BillingClient. Once the connection succeeds, it recovers unconsumed
 * purchases. initiatePurchase fetches product details, remembers the price, and launches the
 * purchase flow tagged with the game order id. Completed purchases are saved to a file and then
 * consumed, and the listener is told whether the consume succeeded. The recovery path consumes
 * each leftover purchase, finds its saved record by order id, posts it with
 * INDORequest.iosNotificationWithURL, and deletes the record only when that succeeds. The client,
 * listener, activity and price are static, so the most recently created instance replaces them for
 * everyone.
 */
package com.example.indofunsdk.config;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.example.indofunsdk.api.INDORequest;
import com.example.indofunsdk.base.INDOPlatformService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class SdkGooglePlayUtil {


    private final static long RETRY_DELAY = 5000; // 5秒
    private final static int MAX_RETRIES = 3;
    private int currentRetry = 0;
    /**
     * This flag becomes true only when setup finishes with OK and false on a disconnect;
     * initiatePurchase does nothing while it is false.
     */
    private boolean isServiceConnected = false;
    /**
     * The client is static so that the static consume and query helpers can reach it; each new
     * instance replaces it.
     */
    private static BillingClient billingClient;
    private static OnPurchaseListener onPurchaseListener;

    /**
     * The purchase flow is launched on this activity, and it is also the context for reading and
     * writing the saved order file.
     */
    public static Activity payActivity;

    /**
     * These hold the price and currency of the last queried product and are copied into the
     * payload of the next purchase update.
     */
    private static String googleCurrencyCode ,googleProductPrice;
    private SdkLoadingDialog mmLoading;
    /**
     * This static counter is private and is only incremented in this file, so the limit of 20
     * reconnects covers all instances for the life of the process.
     */
    private static int retryCount=0;
    private PurchasesUpdatedListener purchasesUpdatedListener;

    // 定义支付结果的回调接口
    public interface OnPurchaseListener {
        void onPurchaseSuccess(String orderUrl, String orderId, String purchaseToken, HashMap<String, Object> payloadData, boolean isDelayed);
        void onPurchaseCancel();
        void onPurchaseError(int errorCode);
    }


    // 创建一个构造函数来初始化BillingClient
    public SdkGooglePlayUtil(Activity activity) {
        payActivity = activity;

        // This listener receives every purchase update from flows launched on this client.
        billingClient = BillingClient.newBuilder(activity)
                .setListener(createPurchasesUpdatedListener())
                .enablePendingPurchases()
                .build();

        // The connection is made asynchronously, so purchases cannot start until
        // onBillingSetupFinished has set isServiceConnected.
        connectBillPay();


    }

    private void connectBillPay() {

        billingClient.startConnection(new BillConnectListener());

    }

    // 创建PurchasesUpdatedListener实例
    private PurchasesUpdatedListener createPurchasesUpdatedListener() {
        return new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(@NonNull BillingResult billingResult, List<Purchase> purchases) {
                // 处理支付结果
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {

                    for (Purchase purchase : purchases) {
                        try {
                            String purchaseToken = purchase.getPurchaseToken();
                            String developerPayload ="";

                            String orderID = purchase.getOrderId();

                            try{
                                // The game order id attached in launchBillingFlow is read back
                                // here; when getAccountIdentifiers is null, requireNonNull throws
                                // and the current order data is used instead.
                                developerPayload = Objects.requireNonNull(purchase.getAccountIdentifiers()).getObfuscatedAccountId();
                            }catch (NullPointerException e){
                                developerPayload = INDOPlatformService.orDerData.getData().getGame_order_id();
                            }




                            //交易凭证单号加上
                            String  orderURL = SdkConstants.TRANSACTION+"/"+developerPayload;

                            //赋值回调参数
                            HashMap<String, Object> payloadData = new HashMap<>();
                            // For example, an order id of G1 with payload 42 produces the URL
                            // "transactions/42", and the map holds status "5", the last price and
                            // currency, the order id and the purchase token.
                            payloadData.put("status", "5");
                            payloadData.put("amount", googleProductPrice);
                            payloadData.put("currency", googleCurrencyCode);
                            payloadData.put("order_id", orderID);
                            payloadData.put("purchase_token", purchaseToken);

                            //存储数据到本地
                            SdkTools.saveOrderDataToFile(orderID, orderURL, payloadData,payActivity);

                            // The record is saved before consuming, so it is already on file when
                            // reHandlePurchase later looks it up by order id.
                            handlePurchase(orderURL, orderID, purchaseToken,payloadData);

                        } catch (SecurityException e) {
                            Log.d("securityException", "onPurchasesUpdated: =="+e.getMessage());
                        }
                    }



                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                    // 处理用户取消支付
                    if (onPurchaseListener != null) {
                        onPurchaseListener.onPurchaseCancel();
                    }
                }
            }
        };
    }


    // 设置支付结果的回调
    public void setOnPurchaseListener(OnPurchaseListener listener) {
        onPurchaseListener = listener;
    }


    /**
     * This is an inner (non-static) class, so the connection callbacks can update the
     * isServiceConnected flag of the instance that started the connection.
     */
    class BillConnectListener implements BillingClientStateListener {

        @Override
        public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                Log.d("服务", "onBillingSetupFinished: google服务已经启动");
                isServiceConnected = true;
                // Every successful connection, including a reconnect, runs recovery for purchases
                // that were never consumed.
                queryPurchasesAsync();

            }
        }

        @Override
        public void onBillingServiceDisconnected() {

                // Reconnection happens immediately with no delay, and after 20 attempts a
                // disconnect leaves the client disconnected.
                if (retryCount<20){
                    retryCount ++;
                    isServiceConnected = false;
                    connectBillPay();
                }
        }
    }


    /**
     * When the client is null or not yet connected, this returns silently and no listener method
     * is called.
     */
    public void initiatePurchase(Activity activity, String sku) {

        if (billingClient != null && isServiceConnected) {
            querySkuDetailsAsync(sku);
        }
    }



    /**
     * The query is restricted to a single INAPP product with the given id.
     */
    void querySkuDetailsAsync(final String skuId) {
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        productList.add(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(skuId)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build());
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build();
        billingClient.queryProductDetailsAsync(
                params,
                new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(@NonNull BillingResult billingResult,
                                                         @NonNull List<ProductDetails> productDetailsList) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                            for (ProductDetails productDetails : productDetailsList) {
                                // The price comes from the micros value: for example, 4,990,000
                                // micros divided by 1,000,000.0 gives "4.99". The price fields are
                                // updated before the id check below.
                                googleProductPrice = Double.toString(productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros() / 1000000.0);
                                googleCurrencyCode = productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
                            String  productId = productDetails.getProductId();

                            // The purchase flow starts only when the returned id equals the id
                            // that was requested.
                            if (skuId.equals(productId)) {
                                // 如果找到匹配的商品ID，立即弹出支付流程
                                List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
                                productDetailsParamsList.add(BillingFlowParams.ProductDetailsParams.newBuilder()
                                                .setProductDetails(productDetails)
                                                .build()
                                        );

                                // The game order id is attached to the flow here so that
                                // onPurchasesUpdated can read it back from the purchase's account
                                // identifiers.
                                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                        .setObfuscatedAccountId(INDOPlatformService.orDerData.getData().getGame_order_id())
                                        .setProductDetailsParamsList(productDetailsParamsList)
                                        .build();

                                billingClient.launchBillingFlow(payActivity, billingFlowParams);
                               }
                            }

                        } else {

                            // A non-OK result reports its response code, while an OK result with
                            // an empty list produces no callback.
                            if (onPurchaseListener != null) {
                                onPurchaseListener.onPurchaseError(billingResult.getResponseCode());
                            }
                        }
                    }
                }
        );
    }


    /**
     * 处理支付凭证
     * @param GPA_id 交易凭证
     */

    private static void handlePurchase(String tranURL,String GPA_id, String purchaseToken, HashMap<String, Object> param) {


        // Consuming the purchase lets the same product be bought again.
        ConsumeParams consume = ConsumeParams.newBuilder()
                .setPurchaseToken(purchaseToken)
                .build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String s) {
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){

                    if (onPurchaseListener != null){
                        // Here s is the purchase token returned by the consume, and the final
                        // argument being false marks a purchase that was consumed at once.
                        onPurchaseListener.onPurchaseSuccess(tranURL,GPA_id, s,param,false);
                    }


                }else{

                    //调用查询接口
                    if (onPurchaseListener != null){

                        // A failed consume is still reported as success but flagged as delayed;
                        // the purchase stays unconsumed, so queryPurchasesAsync returns it again
                        // later.
                        onPurchaseListener.onPurchaseSuccess(tranURL,GPA_id, s,param,true);
                    }

                }

            }
        };

        // When the client is null, nothing is consumed and the listener is never called.
        if (billingClient != null) {
            billingClient.consumeAsync(consume, listener);
        }

    }


    //异常单查询，然后消除调用支付凭证
    private static void  queryPurchasesAsync() {
        // This runs after each successful connection and from payOnResume, and sends every INAPP
        // purchase that is still owned to reHandlePurchase.
        if (billingClient!= null){
            billingClient.queryPurchasesAsync(
                    QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),

                    new PurchasesResponseListener() {
                        public void onQueryPurchasesResponse(
                                BillingResult billingResult, List<Purchase> purchases) {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {


                                    //存在正常的订单，立即去无存储数据
                                    if(purchases!=null && purchases.size() > 0){
                                        for (Purchase purchase : purchases){

                                            reHandlePurchase(purchase);
                                            
                                        }

                                    }

                            }

                        }
                    }
            );
        }

    }

    /**
     * Consumes one leftover purchase and then searches the saved records for its order id. Each
     * record maps an order id to a map holding "tranURL" and a nested "paloadData". The matching
     * record is posted to the server and removed from the file only when the request succeeds.
     * Nothing happens beyond the consume when the consume fails or no record matches.
     */
    private static void reHandlePurchase(Purchase purchase) {


        //核销订单，调用查询接口真实去调用查询接口



        ConsumeParams consume = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String s) {
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){


                    String orderURL ="";


                    String orderID = purchase.getOrderId();

                    // Records are loaded again from the file on each callback, so the list
                    // reflects everything saved since the last run.
                    ArrayList<HashMap<String, Object>>  orderData = SdkTools.arrayDataFile(payActivity);


                    // Each list element is a map keyed by order id, and only the key equal to this
                    // purchase's order id is acted on.
                    for (int i =0;i<orderData.size();i++){
                        HashMap<String, Object> getMap = orderData.get(i);

                     Set<String> keys =   getMap.keySet();

                   for (String key : keys){
                       if (Objects.equals(key, orderID)){
                           HashMap<String, Object> orderMap = (HashMap<String, Object>) getMap.get(orderID);
                           HashMap<String, Object> payData = (HashMap<String, Object>) orderMap.get("paloadData");
                           orderURL = (String)  orderMap.get("tranURL");

                           if(payData== null){
                               // Returning here ends the whole consume callback, so no later
                               // records are examined.
                               return;
                           }

                           // The index is copied into a final variable because the anonymous
                           // callback can only capture effectively final values.
                           int finalI = i;
                           INDORequest.iosNotificationWithURL(orderURL,payData, new INDORequest.ResultCallBack() {
                               @Override
                               public void onSuccess(String data) {
                                   //同步去掉数据
                                   orderData.remove(finalI);
                                   // The list is removed from and then written back to the file,
                                   // so the record is not sent again on the next recovery.
                                   SdkTools.saveArrayDataToFile(orderData,payActivity);
                               }

                               // On failure the record stays on file, but the purchase has already
                               // been consumed, so the query will not return it again.
                               @Override
                               public void onFailure(Exception e) {

                               }
                           });

                       }

                   }

                    }




                }

            }
        };

        if (billingClient != null) {
            billingClient.consumeAsync(consume, listener);
        }

    }


    /**
     * This re-runs the owned-purchase query; it does nothing until some instance has created
     * billingClient.
     */
    public static void payOnResume(){
        queryPurchasesAsync();

    }





}
