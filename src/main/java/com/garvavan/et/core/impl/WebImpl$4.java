package com.garvavan.et.core.impl;

import com.alibaba.fastjson.TypeReference;
import com.garvavan.et.client.domain.GroupInfo;

/**
 * Subclass captures GroupInfo as the type fastjson should deserialize into.
 */
class GroupInfoType extends TypeReference<GroupInfo> {
  final WebImpl webImpl;

  GroupInfoType(WebImpl webImpl) {
    this.webImpl = webImpl;
  }
}
