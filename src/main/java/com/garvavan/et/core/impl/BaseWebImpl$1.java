package com.garvavan.et.core.impl;

import com.alibaba.fastjson.TypeReference;
import com.garvavan.et.client.domain.UserInfo;

import java.util.ArrayList;

/**
 * Captures the generic type ArrayList<UserInfo> so fastjson can deserialize a JSON array into
 * UserInfo elements instead of untyped maps.
 */
class BaseWebImpl$1 extends TypeReference<ArrayList<UserInfo>> {
    final BaseWebImpl this$0;

    BaseWebImpl$1(BaseWebImpl this$0) {
        super();
        this.this$0 = this$0;
    }
}
