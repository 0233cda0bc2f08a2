package com.velranex.etesttool.http;

/**
 * 所有接口返回实体的标记接口，NetRequestUtil 用 Gson 按字段名填充实现类。
 */
public interface MResponse {
}
