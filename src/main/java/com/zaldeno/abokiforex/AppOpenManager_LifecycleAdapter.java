/*
 * Connects the lifecycle of a LifecycleOwner to AppOpenManager by forwarding only ON_START to its
 * onStart. Every other event and every onAny pass is ignored.
 */
package com.zaldeno.abokiforex;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class AppOpenManager_LifecycleAdapter implements GeneratedAdapter {
  /**
   * The single receiver of every forwarded call; it is fixed at construction.
   */
  final AppOpenManager appOpenManager;

  AppOpenManager_LifecycleAdapter(AppOpenManager appOpenManager) {
        this.appOpenManager = appOpenManager;
      }

      @Override
      public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
          MethodCallsLogger myLogger) {
    boolean hasLogger = myLogger != null;
        // There is no any-event handler to run, so the onAny pass ends here.
        if (onAny) {
          return;
        }
        if (event == Lifecycle.Event.ON_START) {
          // With a logger, approveCall lets onStart run only once per event even when several
          // adapters are dispatched together; with no logger it always runs.
          if (!hasLogger || myLogger.approveCall("onStart", 1)) {
            appOpenManager.onStart(owner);
          }
        }
      }
    }
