package com.bellador.tv.base;

import org.json.JSONException;

/**
 * json数据解析基类
 *
 * @param <T> 继承BaseResponseModel
 */
public abstract class BaseParseJsonDao<T extends BaseResponseModel> {
    public static final int TYPE_NONE = -1;
    /**
     * Stored for subclasses and callers. TYPE_NONE is -1.
     */
    protected int parseJsonType = 0;

    public BaseParseJsonDao(int parseJsonType) {
        this.parseJsonType = parseJsonType;
    }

    public int getParseJsonType() {
        return parseJsonType;
    }

    /**
     * 供子类创建model时使用
     *
     * @return model
     */
    public abstract T createModel();

    /**
     * 供子类重写解析json使用
     *
     * @param model 基类
     * @throws JSONException 异常
     */
    public abstract void parseJson(T model) throws JSONException;
}
