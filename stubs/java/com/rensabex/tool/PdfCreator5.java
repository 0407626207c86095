// Stand-in for the vendor module's report writer (pdfCreate5 of the USB storage module): lays out
// one A4 report page from a ToolCreatePdf5 and writes it as a PDF. The page is drawn with
// android.graphics on a bitmap and stored as a JPEG page image, because PdfDocument has no native
// backend under Robolectric; the same code runs on a device.
package com.rensabex.tool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class PdfCreator5 {
    /** A4 at 150 dpi. */
    private static final int W = 1240, H = 1754, M = 60;

    /**
     * @return 0 when info.filepath was written, -2 when a given picture can't be decoded, -1 on
     * any other failure.
     */
    public static int create(ToolCreatePdf5 info) {
        String[] picPaths = {info.pic1, info.pic2, info.pic3, info.pic4, info.pic5, info.pic6, info.pic7, info.pic8};
        Bitmap[] pics = new Bitmap[picPaths.length];
        Bitmap header, footer, logo, page = null;
        try {
            header = decode(info.headerfile);
            footer = decode(info.footerfile);
            logo = decode(info.logofile);
            for (int i = 0; i < pics.length; i++) pics[i] = decode(picPaths[i]);
        } catch (IllegalArgumentException e) {
            return -2;
        }
        try {
            page = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(page);
            c.drawColor(Color.WHITE);
            TextPaint p = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            p.setColor(Color.BLACK);

            drawFit(c, header, new RectF(M, 30, W - M, 170));
            drawFit(c, logo, new RectF(M, 190, M + 130, 320));
            p.setTypeface(Typeface.DEFAULT_BOLD);
            p.setTextSize(56);
            p.setTextAlign(Paint.Align.CENTER);
            c.drawText(text(info.title), W / 2f, 280, p);

            p.setTypeface(Typeface.DEFAULT);
            p.setTextSize(34);
            p.setTextAlign(Paint.Align.LEFT);
            c.drawText(text(info.modelbox) + ": " + text(info.model), M, 390, p);
            c.drawText(text(info.timebox) + ": " + text(info.time), W / 2f, 390, p);
            c.drawText(text(info.userbox) + ": " + text(info.user), M, 450, p);

            // Before pictures on the left, after pictures on the right: pic1|pic2, pic3|pic4, ...
            float cellW = (W - 2 * M - 20) / 2f, cellH = 200, top = 560;
            p.setTextAlign(Paint.Align.CENTER);
            c.drawText(text(info.beforebox), M + cellW / 2, top - 20, p);
            c.drawText(text(info.afterbox), W - M - cellW / 2, top - 20, p);
            Paint frame = new Paint();
            frame.setStyle(Paint.Style.STROKE);
            frame.setStrokeWidth(2);
            frame.setColor(Color.GRAY);
            for (int i = 0; i < pics.length; i++) {
                float l = M + (i % 2) * (cellW + 20), t = top + (i / 2) * (cellH + 12);
                RectF cell = new RectF(l, t, l + cellW, t + cellH);
                c.drawRect(cell, frame);
                drawFit(c, pics[i], cell);
            }

            p.setTextAlign(Paint.Align.LEFT);
            String message = text(info.messagebox) + ": " + text(info.message);
            StaticLayout layout = StaticLayout.Builder.obtain(message, 0, message.length(), p, W - 2 * M)
                    .setAlignment(Layout.Alignment.ALIGN_NORMAL).build();
            c.save();
            c.translate(M, 1420);
            c.clipRect(0, 0, W - 2 * M, 170);
            layout.draw(c);
            c.restore();
            drawFit(c, footer, new RectF(M, H - 150, W - M, H - 30));

            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            page.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
            try (OutputStream out = new FileOutputStream(info.filepath)) {
                writePdf(out, jpeg.toByteArray());
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            if (page != null) page.recycle();
        }
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }

    /** "" or null gives null (nothing to draw); a path that does not decode throws. */
    private static Bitmap decode(String path) {
        if (path == null || path.isEmpty()) return null;
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        decodeFile(path, o);
        int sample = 1;
        while (Math.max(o.outWidth, o.outHeight) / (sample * 2) >= W) sample *= 2;
        o = new BitmapFactory.Options();
        o.inSampleSize = sample;
        Bitmap b = decodeFile(path, o);
        if (b == null) throw new IllegalArgumentException("cannot decode " + path);
        return b;
    }

    /** Draws b centred in box, scaled to fit with its aspect ratio kept. */
    private static void drawFit(Canvas c, Bitmap b, RectF box) {
        if (b == null) return;
        float s = Math.min(box.width() / b.getWidth(), box.height() / b.getHeight());
        float w = b.getWidth() * s, h = b.getHeight() * s;
        float l = box.centerX() - w / 2, t = box.centerY() - h / 2;
        c.drawBitmap(b, null, new RectF(l, t, l + w, t + h), new Paint(Paint.FILTER_BITMAP_FLAG));
    }

    /** One A4 page (595 x 842 pt) showing the JPEG full-page. */
    private static void writePdf(OutputStream out, byte[] jpeg) throws IOException {
        String content = "q 595 0 0 842 0 0 cm /Im0 Do Q\n";
        String[] objs = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /XObject << /Im0 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /XObject /Subtype /Image /Width " + W + " /Height " + H + " /ColorSpace /DeviceRGB"
                        + " /BitsPerComponent 8 /Filter /DCTDecode /Length " + jpeg.length + " >>\nstream\n",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "endstream"};
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        long[] offsets = new long[objs.length];
        pdf.write("%PDF-1.4\n".getBytes(StandardCharsets.US_ASCII));
        for (int i = 0; i < objs.length; i++) {
            offsets[i] = pdf.size();
            pdf.write(((i + 1) + " 0 obj\n" + objs[i]).getBytes(StandardCharsets.US_ASCII));
            if (i == 3) {
                pdf.write(jpeg);
                pdf.write("\nendstream".getBytes(StandardCharsets.US_ASCII));
            }
            pdf.write("\nendobj\n".getBytes(StandardCharsets.US_ASCII));
        }
        StringBuilder xref = new StringBuilder("xref\n0 " + (objs.length + 1) + "\n0000000000 65535 f \n");
        for (long off : offsets) xref.append(String.format(Locale.US, "%010d 00000 n \n", off));
        xref.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(pdf.size()).append("\n%%EOF\n");
        pdf.write(xref.toString().getBytes(StandardCharsets.US_ASCII));
        pdf.writeTo(out);
    }

    /** BitmapFactory.decodeFile through a stream of our own; null when the file can't be read. */
    private static Bitmap decodeFile(String path, BitmapFactory.Options options) {
        try (FileInputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }
}
