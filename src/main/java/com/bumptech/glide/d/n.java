package com.bumptech.glide.d;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v4.a.i;
import android.util.Log;

import com.bumptech.glide.j;

import java.util.HashSet;

/**
 * Forwards d(), e() and s() to the lifecycle passed in. It also records other n instances that
 * register with it as their root.
 */
public class n extends i {
   private final com.bumptech.glide.d.a_2 b;
   private final l c;
   private final HashSet<n> d;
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
   public void a(Activity activity) {
      super.a(activity);

      try {
         this.e = k.a().a(this.i().f());
         // When the looked-up root is this instance, it is not added to its own child set.
         if(this.e != this) {
            this.e.a(this);
         }
      } catch (IllegalStateException ex) {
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
   public void c() {
      super.c();
      // Unregister from the root and clear e, so a repeated c() does nothing.
      if(this.e != null) {
         this.e.b(this);
         this.e = null;
      }

   }

   @Override
   public void d() {
      super.d();
      this.b.a();
   }

   @Override
   public void e() {
      super.e();
      this.b.b();
   }

   @Override
   public void onLowMemory() {
      super.onLowMemory();
      // a stays null until a(j) is called, so nothing is forwarded before then.
      if(this.a != null) {
         this.a.a();
      }

   }

   @Override
   public void s() {
      super.s();
      this.b.c();
   }

   private class a_2 implements l {
   }
}
