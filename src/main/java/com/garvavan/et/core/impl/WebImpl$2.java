package com.garvavan.et.core.impl;

import com.alibaba.fastjson.TypeReference;
import com.garvavan.et.client.domain.UserInfo;

/**
 * Subclass keeps UserInfo as the reified target type for fastjson parsing.
 */
class UserInfoType2 extends TypeReference<UserInfo> {
  final WebImpl webImpl;

  UserInfoType2(WebImpl webImpl) {
    this.webImpl = webImpl;
  }
}
