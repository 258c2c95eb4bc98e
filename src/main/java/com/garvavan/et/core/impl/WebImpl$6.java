package com.garvavan.et.core.impl;

import com.alibaba.fastjson.TypeReference;
import com.garvavan.et.client.domain.GroupInfo;

/**
 * Subclass captures GroupInfo so fastjson returns that type rather than a map.
 */
class GroupInfoType2 extends TypeReference<GroupInfo> {
  final WebImpl webImpl;

  GroupInfoType2(WebImpl webImpl) {
    this.webImpl = webImpl;
  }
}
