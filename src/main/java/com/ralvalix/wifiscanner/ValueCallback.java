/*
 * Callback that receives a single int value from a producer.
 */
package com.ralvalix.wifiscanner;

public interface ValueCallback
{
  void accept(int value);
}
