/*
 * Turns an emoji at a URI into a local file in the app's files directory, and launches a share
 * chooser for a file URI. For still images, Glide decodes a center-cropped bitmap. A .png name is
 * saved as .jpg after the bitmap is painted onto white, and a file already present under that name
 * is reused without rewriting. For GIFs, Glide returns the raw bytes, which are written unchanged.
 * Both paths report the file, or null if writing failed, through EmojiFileSaveCallback, and report
 * Glide load failures through its failure method.
 */
package com.bralerix.plugin.emoji;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bralerix.plugin.R;
import com.bralerix.plugin.manager.App;
import com.bralerix.plugin.utils.Logger;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 该类提供通过 share chooser 接口进行发送操作
 * 接口如下：
 * <ul>
 * <li> {@link #saveEmojiIcon(Context, EmojiIconCategory.EmojiIcon, EmojiFileSaveCallback)} 保存emoji到本地(files目录下) </li>
 * <li> {@link #fireShareEmojiIntent(android.content.Context, android.net.Uri)} 通过 share chooser 接口来发送接口 </li>
 * </ul>
 */
public class EmojiSendingHelper {
    private static final String LOG_TAG = EmojiSendingHelper.class.getSimpleName();

    public static String getFileProviderAuthority() {
        // For package p, returns p.provider.files.
        return App.getContext().getPackageName() + ".provider.files";
    }

    public static void saveEmojiIcon(final Context context, final EmojiIconCategory
            .EmojiIcon emojiIcon, final EmojiSendingHelper
            .EmojiFileSaveCallback callback) {
        Logger.d(LOG_TAG, "saveEmojiIcon");
        // Types other than IMAGE and GIF match neither branch, and the callback is never called.
        if (emojiIcon.getEmojiType() == EmojiResType.IMAGE) {
            // Glide delivers onResourceReady on the main thread, so the JPEG compression and file
            // write below run there.
            Glide.with(context)
                    .load(emojiIcon.getEmojiUri())
                    .asBitmap()
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation
                                glideAnimation) {
                            // save to local, and use local uri
                            String fileToShare = emojiIcon.getEmojiPath().replace("/", "_");
                            // The name has slashes replaced by underscores: a/b/smile.png becomes
                            // a_b_smile.png, and then a_b_smile.jpg below.
                            boolean needDrawBackground = false;
                            // JPEG has no alpha, so transparent parts of a PNG are filled with
                            // white before compressing. Removing the 4-character .png suffix and
                            // adding .jpg gives the new name.
                            if (fileToShare.endsWith(".png")) {
                                needDrawBackground = true;
                                fileToShare = fileToShare.substring(0, fileToShare.length() - 4) + ".jpg";
                            }

                            File imgFolder = getEmojiIconFolder(context);

                            File imgFile = new File(imgFolder, fileToShare);
                            // An existing file is handed back as it is, without checking its
                            // content.
                            if (!imgFile.exists()) {
                                if (needDrawBackground) {
                                    Bitmap resource_ = drawBackground(resource, 0xFFFFFFFF);
                                    imgFile = saveJPEG(context, resource_, fileToShare);
                                    // Recycles only the copy, never the bitmap Glide supplied; the
                                    // check avoids recycling it if both refer to the same object.
                                    if (resource_ != resource) {
                                        resource_.recycle();
                                    }
                                } else {
                                    imgFile = saveJPEG(context, resource, fileToShare);
                                }
                            }

                            // imgFile is null when saveJPEG failed, and the callback still gets
                            // onEmojiSaved with that null.
                            if (callback != null) {
                                callback.onEmojiSaved(emojiIcon, imgFile);
                            }
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            if (callback != null) {
                                callback.onEmojiSaveFailed(e);
                            }
                        }
                    });
        } else if (emojiIcon.getEmojiType() == EmojiResType.GIF) {
            Glide.with(context)
                    .load(emojiIcon.getEmojiUri())
                    .asGif()
                    .toBytes()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(new SimpleTarget<byte[]>() {
                        @Override
                        public void onResourceReady(byte[] resource, GlideAnimation
                                glideAnimation) {
                            // GIF names keep their extension, and the file is written again on
                            // every save.
                            String fileToShare = emojiIcon.getEmojiPath().replace("/", "_");
                            File gifFile = saveGif(context, resource, fileToShare);
                            if (callback != null) {
                                callback.onEmojiSaved(emojiIcon, gifFile);
                            }
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            if (callback != null) {
                                callback.onEmojiSaveFailed(e);
                            }
                        }
                    });
        }
    }

    public static void fireShareEmojiIntent(Context context, Uri fileUri) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
        shareIntent.setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
        );
        context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string
                .emoji_sending_chooser_title)));
    }

    /**
     * Compresses to JPEG at quality 90 into memory, then writes the bytes to the file. Any
     * exception returns null.
     */
    private static File saveJPEG(@NonNull Context context, Bitmap bitmap, String fileName) {
        File imgFolder = getEmojiIconFolder(context);
        final File jpgFile = new File(imgFolder, fileName);
        try {
            //jpg bytes
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
            byte[] data = baos.toByteArray();

            try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(jpgFile))) {
                bos.write(data);
                bos.flush();//output stream
            }
        } catch (Exception e) {
            return null;
        }

        return jpgFile;
    }

    /**
     * Copies the bitmap, fills the copy with the color and draws the original on top, so
     * transparent pixels take that color; 0xFFFFFFFF is opaque white.
     */
    private static Bitmap drawBackground(Bitmap bitmap, int color) {
        Bitmap bitmapNew = Bitmap.createBitmap(bitmap);
        Canvas canvas = new Canvas(bitmapNew);
        canvas.drawColor(color);
        canvas.drawBitmap(bitmap, 0, 0, null);
        return bitmapNew;
    }

    /**
     * Writes the bytes unchanged, overwriting any file with that name. Returns null on
     * IOException.
     */
    private static File saveGif(@NonNull Context context, byte[] bytes, String fileName) {
        File imgFolder = getEmojiIconFolder(context);
        final File imgFile = new File(imgFolder, fileName);
        try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(imgFile))) {
            bos.write(bytes);
            bos.flush();//output stream
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return imgFile;
    }

    /**
     * getFilesDir creates the files directory if needed, so one mkdir is enough for emoji_icon.
     * The File is returned whether or not mkdir succeeded.
     */
    public static File getEmojiIconFolder(Context context) {
        File imgFolder = new File(context.getFilesDir().getPath(), "emoji_icon");
        if (!imgFolder.exists()) {
            imgFolder.mkdir();
        }
        return imgFolder;
    }

    public interface EmojiFileSaveCallback {
        /**
         * emojiFile is null when writing failed; onEmojiSaveFailed is only used for Glide load
         * failures.
         */
        void onEmojiSaved(EmojiIconCategory.EmojiIcon emojiIcon, @Nullable File emojiFile);

        void onEmojiSaveFailed(Throwable throwable);
    }
}
