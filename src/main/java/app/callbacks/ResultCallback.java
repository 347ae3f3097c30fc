package app.callbacks;

import nodes.RRNode;

public interface ResultCallback {

  /**
   * Single abstract method, so callers can pass a lambda receiving the RRNode.
   */
  void onResponse(RRNode node);
}
