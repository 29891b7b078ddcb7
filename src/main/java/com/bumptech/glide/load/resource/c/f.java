package com.bumptech.glide.load.resource.c;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.bumptech.glide.e_2;
import com.bumptech.glide.g_2;
import com.bumptech.glide.load.a_2;
import com.bumptech.glide.load.b_2;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.security.MessageDigest;
import java.util.UUID;

/**
 * Loads frames one at a time and hands each to the listener on the handler at its target time.
 * Only the frame in g is held; every other loaded frame is sent back to the handler for clearing.
 */
class f {
    private final com.bumptech.glide.b.a b;
    private final Handler c;
    private boolean h;
    private boolean e = false;
    private boolean d = false;
    private e_2<com.bumptech.glide.b.a, com.bumptech.glide.b.a, Bitmap, Bitmap> f_3;
    private a g;
    private final b a_4;

    public f(Context context, b listener, com.bumptech.glide.b.a gifDecoder, int width, int height) {
        this(listener, gifDecoder, null, a(context, gifDecoder, width, height, g_2.a(context).a()));
    }

    f(b frameReadyListener, com.bumptech.glide.b.a gifDecoder,
      Handler handler, e_2<com.bumptech.glide.b.a, com.bumptech.glide.b.a, Bitmap, Bitmap> requestBuilder) {
        // Without a handler from the caller, the default runs on the main looper, so frame
        // delivery and clearing always run on the main thread.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper(), new c());
        }

        this.a_4 = frameReadyListener;
        this.b = gifDecoder;
        this.c = handler;
        this.f_3 = requestBuilder;
    }

    private static e_2<com.bumptech.glide.b.a, com.bumptech.glide.b.a, Bitmap, Bitmap> a(
            Context context, com.bumptech.glide.b.a gifDecoder,
            int width, int height, com.bumptech.glide.load.engine.a.c bitmapPool) {
        h frameResourceDecoder = new h(bitmapPool);
        g frameLoader = new g();
        a_2 sourceEncoder = com.bumptech.glide.load.resource.a_2.b();
        return g_2.b(context).a(frameLoader, com.bumptech.glide.b.a.class).a(gifDecoder)
                .a(Bitmap.class).b(sourceEncoder).b(frameResourceDecoder)
                .b(true).b(DiskCacheStrategy.NONE).b(width, height);
    }

    /**
     * Starts a load only while running (d) and with none in flight (e), so at most one frame
     * request is pending.
     */
    private void e() {
        if (d && !e) {
            e = true;
            b.a();
            // Uses the same uptime clock as sendMessageAtTime. For example, now 5000 plus b.b() of
            // 100 gives a target time of 5100.
            long targetTime = SystemClock.uptimeMillis() + b.b();

            a target = new a(c, b.d(), targetTime);
            // Each d carries a random UUID, and d's equals compares UUIDs, so no two requests
            // share a signature.
            f_3.b(new d()).b(target);
        }
    }

    public void a() {
        if (!d) {
            d = true;
            h = false;
            e();
        }
    }

    public void a(com.bumptech.glide.load.f<Bitmap> transformation) {
        if (transformation == null) {
            throw new NullPointerException("Transformation must not be null");
        }

        f_3 = f_3.b(transformation);
    }

    /**
     * After c() sets h, late frames go straight to clearing. Otherwise the new frame becomes
     * current before the old one is cleared, so g always has a frame.
     */
    void a(a frame) {
        if (h) {
            c.obtainMessage(2, frame).sendToTarget();
        } else {
            a oldFrame = g;
            g = frame;
            a_4.b(frame.b);
            if (oldFrame != null) {
                c.obtainMessage(2, oldFrame).sendToTarget();
            }

            // Must clear e before e(), or the next frame would never be requested.
            e = false;
            e();
        }
    }

    public void b() {
        d = false;
    }

    /**
     * Stops loading and releases the current frame. Setting h makes any frame still in flight get
     * cleared rather than shown.
     */
    public void c() {
        b();

        if (g != null) {
            g_2.a(g);
            g = null;
        }

        h = true;
    }

    public Bitmap d() {
        return g != null ? g.a() : null;
    }

    static class d implements b_2 {
        private final UUID a;

        public d() {
            this(UUID.randomUUID());
        }

        d(UUID id) {
            this.a = id;
        }

        @Override
        public void a(MessageDigest messageDigest) {
            throw new UnsupportedOperationException("Not implemented");
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof d && ((d) o).a.equals(a);
        }

        @Override
        public int hashCode() {
            return a.hashCode();
        }
    }

    static class a extends com.bumptech.glide.request.b.g<Bitmap> {
        private final Handler a;
        private final int b;
        private final long c;
        private Bitmap d;

        public a(Handler handler, int frameIndex, long targetTimeMillis) {
            this.a = handler;
            this.b = frameIndex;
            this.c = targetTimeMillis;
        }

        public Bitmap a() {
            return d;
        }

        @Override
        public void a(Bitmap resource, com.bumptech.glide.request.a.c<? super Bitmap> transition) {
            d = resource;
            Message msg = a.obtainMessage(1, this);
            // Holds the frame until its target time. If it loaded late, the message runs at once.
            a.sendMessageAtTime(msg, c);
        }
    }

    public interface b {
        void b(int frameIndex);
    }

    // what == 1: a frame is ready to show, what == 2: a frame is to be cleared
    private class c implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            boolean handled = true;
            if (msg.what == 1) {
                a target = (a) msg.obj;
                a(target);
            } else if (msg.what == 2) {
                g_2.a((a) msg.obj);
                handled = false;
            } else {
                handled = false;
            }
            return handled;
        }
    }
}
