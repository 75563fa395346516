/*
 * Performs GET and POST requests described by a RequestBuild through one shared OkHttpClient,
 * fills a BaseResponseModel with the body, and optionally parses it with a BaseParseJsonDao.
 * getAndParseData creates the model, sends POST straight to the network and GET through the cache
 * policy, then reads the top-level status field and hands the model to the DAO only when the model
 * reports success. Exceptions do not reach the caller; each kind is mapped to a BaseException code
 * stored on the model. GET bodies with a successful code are cached through BaseCacheService; POST
 * bodies are not.
 */
package com.bellador.tv.base;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.bellador.tv.app.BelladorApplication;
import com.bellador.tv.util.Loger;
import com.bellador.tv.util.NetWorkUtil;
import com.bellador.tv.util.StringUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析基类服务  包含所有对应的请求及抛出的异常
 */
public class BaseParseService extends BaseCacheService {

    private static final String TAG = "BaseParseService";
    private static OkHttpClient client = null;
    private static final int CONNECT_TIMEOUT_SECOND = 10;
    private static final int READ_TIMEOUT_SECOND = 10;

    /**
     * Built on first use and then shared by every request; synchronized so concurrent first calls
     * create only one client with 10-second connect and read timeouts.
     */
    private synchronized static OkHttpClient getOkHttpClient(){
        if(null == client){
            client = new OkHttpClient();
            //设置超时时长
            client.setConnectTimeout(CONNECT_TIMEOUT_SECOND, TimeUnit.SECONDS);
            client.setReadTimeout(READ_TIMEOUT_SECOND,TimeUnit.SECONDS);
        }
        return client;
    }


    /**
     * 请求数据，获取json字符串
     *
     * @param requestInfo 请求参数
     * @return 返回请求json字符串
     */
    public String getRequestData(RequestBuild requestInfo) {
        // Passes no DAO and skips status parsing, so only the raw body comes back; after a failure
        // it is whatever was set before the exception, possibly null.
        return getAndParseData(requestInfo, null, false).getResponseStr();
    }

    /**
     * 请求获取json数据并解析返回
     *
     * @param requestInfo 请求参数
     * @param jsonDao     解析json类
     * @return 返回model
     */
    public <T extends BaseResponseModel> T getAndParseData(RequestBuild requestInfo, BaseParseJsonDao<T> jsonDao) {
        return getAndParseData(requestInfo, jsonDao, true);
    }

    /**
     * 发送请求，并解析数据
     *
     * @param requestInfo    请求参数
     * @param jsonDao        解析json类
     * @param isInitJsonModel 判断是否初始化基类的 responseStatus 值
     * @return 请求模型类
     */
    private <T extends BaseResponseModel> T getAndParseData(RequestBuild requestInfo, BaseParseJsonDao<T> jsonDao,
                                                            boolean isInitJsonModel) {
        T model = null;
        try {
            if (jsonDao != null) {
                model = jsonDao.createModel();
            }

            // Without a DAO, or when createModel returns null, a plain BaseResponseModel is used.
            if (model == null) {
                model = (T) new BaseResponseModel();
            }

            model.setUrl(requestInfo.getAbsolutUrl());
            if (HttpMethodEnum.POST == requestInfo.getHttpMethodEnum()) {
                postJsonResponseInfo(requestInfo, model);
            } else {
                Loger.i("BaseParseService>>> GET", requestInfo.getAbsolutUrl());
                getJsonResponseInfo(requestInfo, model);
            }

            // initResponseModel stores the status field before the success check below; an empty
            // or non-JSON body throws JSONException and is handled as a parse error.
            if(isInitJsonModel){
                initResponseModel(model); // status
            }
            
            if (jsonDao != null && model.isResponseSuccess()) {
                jsonDao.parseJson(model);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Parse failures also clear the request's cache entry through FileCache before
            // JSON_PARSE_ERROR is recorded.
            FileCache.deleteCacheUrl(requestInfo);//因下载的json文件有问题
            setModelException(model, BaseException.JSON_PARSE_ERROR);
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            setModelException(model, BaseException.NET_SOCKET_TIME_OUT, e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            // An I/O failure becomes NET_UNCONNECTED when the device reports no network and
            // NET_I_O_EXCEPTION otherwise.
            if (!NetWorkUtil.isNetworkConnected(BelladorApplication.getInstance()))
                setModelException(model, BaseException.NET_UNCONNECTED, e.getMessage());
            else {
                setModelException(model, BaseException.NET_I_O_EXCEPTION, e.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
            setModelException(model, BaseException.E_UNKNOWN_ERROR);
        }
        return model;
    }

    private void setModelException(BaseResponseModel model, int exceptionCode) {
        setModelException(model, exceptionCode, null);
    }

    private void setModelException(BaseResponseModel model, int exceptionCode, String message) {
        if (model == null) {
            model = new BaseResponseModel();
        }

        model.setException(new BaseException(exceptionCode, message));
    }

    /**
     * json数据解析完成后直接交给对应逻辑处理时调用
     *
     * @param brInfo 模型基类
     * @throws Exception 异常
     */
    private void initResponseModel(BaseResponseModel brInfo) throws Exception {
        if (StringUtils.isEmpty(brInfo.getResponseStr())) {
            throw new JSONException("JSON content is empty...");
        }
        JSONObject jsonObject = new JSONObject(brInfo.getResponseStr());
        // Only the top-level status string is read; a missing status becomes an empty string
        // through optString.
        brInfo.setResponseStatus(jsonObject.optString("status"));
    }

    /**
     * 获取响应中的json数据
     *
     * @param requestInfo 请求信息
     * @param brInfo      请求返回的基本模型
     * @throws Exception 异常
     */
    private void getJsonResponseInfo(RequestBuild requestInfo, BaseResponseModel brInfo) throws Exception {
        // READ_CACHE_FIRST uses a fresh file when online and a file of any age when offline,
        // falling back to the network when neither gave text; NEVER_READ_CACHE always uses the
        // network; ALWAYS_READ_CACHE uses only the file and throws FileNotFoundException when it
        // is missing.
        switch (requestInfo.getReadCacheEnum()) {
            case READ_CACHE_FIRST:
                if (NetWorkUtil.isNetworkConnected(BelladorApplication.getInstance())) {
                    getCacheDataFirst(requestInfo, brInfo);
                } else {
                    try {
                        getCacheData(requestInfo, brInfo);
                    } catch (Exception e) {
                    }
                }

                if (StringUtils.isNotEmpty(brInfo.getResponseStr())) {//取的是缓存
                    // A cache hit still waits 600 ms before returning.
                    Thread.sleep(600);
                    break;
                }
                getResponseFromNet(requestInfo, brInfo);

                break;
            case NEVER_READ_CACHE:
                getResponseFromNet(requestInfo, brInfo);
                break;
            case ALWAYS_READ_CACHE:
                getCacheData(requestInfo, brInfo);
                break;
            default:
                break;
        }
    }

    /**
     * 从网络端获取返回的json数据
     *
     * @param requestInfo 请求信息
     * @param brInfo      请求返回的基本数据模型类
     * @throws Exception 异常
     */
    private void getResponseFromNet(RequestBuild requestInfo, BaseResponseModel brInfo) throws Exception {
        try {
            getByOkHttp(requestInfo, brInfo);
        } catch (Exception e) {
            // A failed network call waits 300 ms and rethrows the same exception, so
            // getAndParseData still classifies it.
            Thread.sleep(300);
            throw e;
        }
    }



    /**
     * The absolute URL and the request's headers are used. The body is saved to the cache only for
     * a successful response code.
     */
    private void getByOkHttp(RequestBuild requestInfo, BaseResponseModel brInfo) throws Exception {
        Request.Builder reqBuild = new Request.Builder();
        Vector<Header> requestHeaders = requestInfo.getRequestHeaders();
        for (Header header : requestHeaders) {
            reqBuild.addHeader(header.getName(),header.getValue());
        }
        Request request = reqBuild.url(requestInfo.getAbsolutUrl()).build();
        Response response = getOkHttpClient().newCall(request).execute();
        System.out.println("response.code=====>"+response.code());
        // The body is stored for any status code, so an error response becomes the response text
        // and goes on to status parsing.
        brInfo.setResponseStr(response.body().string());
        if (response.isSuccessful()) {
            saveCacheFileData(requestInfo, brInfo);
        }
        
    }

    /**
     * POST请求
     *
     * @param requestInfo 请求信息
     * @param brInfo      请求基本返回信息类
     * @throws Exception 异常
     */
    private void postJsonResponseInfo(RequestBuild requestInfo, BaseResponseModel brInfo) throws Exception {
        postByOkHttp(requestInfo,brInfo);
    }

    private void postByOkHttp(RequestBuild requestInfo, BaseResponseModel brInfo) throws Exception {
        FormEncodingBuilder paramBuild = new FormEncodingBuilder();
        if (requestInfo.getParamMap() != null) {
            for (Map.Entry<String, String> entry : requestInfo.getParamMap().entrySet()) {
                paramBuild.add(entry.getKey(),entry.getValue());
            }
        }
        
        Request.Builder reqBuild = new Request.Builder();
        Vector<Header> requestHeaders = requestInfo.getRequestHeaders();
        for (Header header : requestHeaders) {
            reqBuild.addHeader(header.getName(),header.getValue());
        }
        // Unlike GET, the POST uses getUrl() rather than getAbsolutUrl(), and its body is never
        // written to the cache.
        Request request = reqBuild.url(requestInfo.getUrl()).post(paramBuild.build()).build();
        Response response = getOkHttpClient().newCall(request).execute();
        brInfo.setResponseStr(response.body().string());
    }

}
