/*
 * A support Fragment that acts as a root for other n fragments or registers itself with one. On
 * attach it asks k.a() for the root n of the host's support fragment manager and, unless that root
 * is itself, adds itself to the root's set d. On detach it removes itself from that root again. It
 * also holds an optional j, set through a(j), which receives a() on low memory, and an l created
 * per instance and returned by aa().
 */
package com.bumptech.glide.d;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.bumptech.glide.j;

import java.util.HashSet;

/**
 * Forwards onStart(), onStop() and onDestroy() to the lifecycle passed in. It also records other n instances that
 * register with it as their root.
 */
public class n extends Fragment {
   private final com.bumptech.glide.d.a_2 b;
   private final l c;
   /**
    * Children added by their own onAttach; being a HashSet, a duplicate add stores one entry and
    * removing an absent child does nothing.
    */
   private final HashSet<n> d;
   /**
    * Root from the last successful lookup; null before attach, after detach, or if the lookup
    * threw.
    */
   private n e;
   private j a;

   public n() {
      this(new com.bumptech.glide.d.a_2());
   }

   @SuppressLint("ValidFragment")
   public n(com.bumptech.glide.d.a_2 lifecycle) {
      this.c = this.new a_2();
      this.d = new HashSet<n>();
      this.b = lifecycle;
   }

   private void a(n child) {
      this.d.add(child);
   }

   private void b(n child) {
      this.d.remove(child);
   }

   public j Z() {
      return this.a;
   }

   @Override
   public void onAttach(Activity activity) {
      super.onAttach(activity);

      try {
         this.e = k.a().a(this.i().getSupportFragmentManager());
         // When the lookup returns this fragment, it is the root and is not added to its own set.
         if(this.e != this) {
            this.e.a(this);
         }
      } catch (IllegalStateException ex) {
         // Level 5 is Log.WARN, so the warning is written only when the tag is loggable at that
         // level.
         if(Log.isLoggable("SupportRMFragment", 5)) {
            Log.w("SupportRMFragment", "Unable to register fragment with root", ex);
         }
      }

   }

   public void a(j requestManager) {
      this.a = requestManager;
   }

   public l aa() {
      return this.c;
   }

   com.bumptech.glide.d.a_2 b() {
      return this.b;
   }

   @Override
   public void onDetach() {
      super.onDetach();
      // Unregister from the root and clear e, so a repeated onDetach() does nothing.
      if(this.e != null) {
         this.e.b(this);
         this.e = null;
      }

   }

   @Override
   public void onStart() {
      super.onStart();
      this.b.a();
   }

   @Override
   public void onStop() {
      super.onStop();
      this.b.b();
   }

   @Override
   public void onLowMemory() {
      super.onLowMemory();
      // a stays null until a(j) is called, so low memory before then reaches only super.
      if(this.a != null) {
         this.a.a();
      }

   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      this.b.c();
   }

   private class a_2 implements l {
   }
}
