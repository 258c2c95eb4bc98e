package com.garvavan.et.core.impl;

import com.alibaba.fastjson.TypeReference;
import com.garvavan.et.client.domain.UserInfo;

import java.util.ArrayList;

/**
 * Subclassing preserves the ArrayList<UserInfo> element type that erasure would otherwise drop.
 */
class UserInfoListType extends TypeReference<ArrayList<UserInfo>> {
  final WebImpl webImpl;

  UserInfoListType(WebImpl webImpl) {
    this.webImpl = webImpl;
  }
}
