package com.garvavan.et.core.impl;

import com.alibaba.fastjson.TypeReference;
import com.garvavan.et.client.domain.GroupInfo;

import java.util.ArrayList;

/**
 * Subclassing keeps ArrayList<GroupInfo> visible at runtime so fastjson builds GroupInfo elements,
 * not maps.
 */
class GroupInfoListType extends TypeReference<ArrayList<GroupInfo>> {
  final WebImpl webImpl;

  GroupInfoListType(WebImpl webImpl) {
    this.webImpl = webImpl;
  }
}
