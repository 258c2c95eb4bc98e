/*
 * Looks up a FastDFS tracker address through a balance query, reusing the result cached in the
 * client session until it expires. It then installs that address as the process-wide tracker
 * group, so later FastDFS calls use it.
 */
package com.garvavan.et.core.impl;

import java.net.InetSocketAddress;
import java.util.HashMap;

import com.garvavan.et.service.balance.BalanceQuery;
import com.garvavan.et.client.session.ClientSession;
import com.garvavan.et.core.lbinfo.BalanceResult;
import org.csource.fastdfs.ClientGlobal;
import org.csource.fastdfs.TrackerGroup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class TrackerConfigurer {
  public static final Logger logger = LoggerFactory.getLogger(TrackerConfigurer.class);

  public void configureTracker(ClientSession session) {
    // The tracker address is cached in the session under "3" and queried again once it has expired
    BalanceResult result = session.get("3");
    // Expiry is compared with the current epoch milliseconds, so a result whose expire time equals
    // now is re-queried.
    if (result == null || result.getExpireTime() <= System.currentTimeMillis()) {
      logger.debug("first usage or time expiration.");
      HashMap params = new HashMap();
      params.put("domain", session.get("lbIp"));
      params.put("port", session.get("lbPort"));
      params.put("serverType", 4);
      params.put("userId", session.getUserName());
      BalanceQuery query = new BalanceQuery();
      result = query.query(params);
      // Writing the fresh result back lets later calls on this session skip the query until it
      // expires.
      session.set("3", result);
    }

    TrackerGroup trackerGroup = new TrackerGroup(new InetSocketAddress[] { new InetSocketAddress(result.getDomain(), result.getPort()) });
    // Global static state: the last call wins for every FastDFS client in the JVM, whichever
    // session made it.
    ClientGlobal.setG_tracker_group(trackerGroup);
  }
}
