package com.garvavan.et.core.impl;

import com.alibaba.fastjson.TypeReference;
import com.garvavan.et.client.domain.UserInfo;

import java.util.ArrayList;

/**
 * Subclassing preserves the ArrayList<UserInfo> element type for fastjson despite erasure.
 */
class UserInfoListType3 extends TypeReference<ArrayList<UserInfo>> {
  final WebImpl webImpl;

  UserInfoListType3(WebImpl webImpl) {
    this.webImpl = webImpl;
  }
}
