package com.garvavan.et.core.impl;

import com.alibaba.fastjson.TypeReference;
import com.garvavan.et.client.domain.UserInfo;

/**
 * Anonymous subclass so fastjson can read the full generic type UserInfo at runtime.
 */
class UserInfoType extends TypeReference<UserInfo> {
  final WebImpl webImpl;

  UserInfoType(WebImpl webImpl) {
    this.webImpl = webImpl;
  }
}
