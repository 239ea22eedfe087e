package com.ralvalix.wifiscanner;

public abstract interface ValueCallback
{
  public abstract void accept(int paramInt);
}
