// Stand-in for the host: android.graphics.pdf.PdfDocument does not run under Robolectric, so this
// Robolectric shadow takes its place in every test run (src/test/resources/robolectric.properties).
// Each page is drawn into a Bitmap under NATIVE graphics, and writeTo writes a real PDF that holds
// those pages as images, through PDFBox.
package com.example.stubs

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.pdf.PdfDocument
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.OutputStream
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.PDPageContentStream
import org.apache.pdfbox.pdmodel.common.PDRectangle
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(PdfDocument::class)
class ShadowPdfDocument {
    private val pageInfos = mutableListOf<PdfDocument.PageInfo>()
    private val bitmaps = mutableListOf<Bitmap>()
    private var currentBitmap: Bitmap? = null

    @Implementation
    protected fun __constructor__() {
    }

    /**
     * Android's PdfDocument throws IllegalStateException when a page is started while another is
     * unfinished or after close; this stub makes neither check.
     */
    @Implementation
    protected fun startPage(pageInfo: PdfDocument.PageInfo): PdfDocument.Page {
        val bitmap = Bitmap.createBitmap(pageInfo.pageWidth, pageInfo.pageHeight, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.WHITE)
        val canvas = Canvas(bitmap)
        val content = pageInfo.contentRect
        canvas.translate(content.left.toFloat(), content.top.toFloat())
        canvas.clipRect(0, 0, content.width(), content.height())
        currentBitmap = bitmap
        val constructor = PdfDocument.Page::class.java.getDeclaredConstructor(
            Canvas::class.java, PdfDocument.PageInfo::class.java
        )
        constructor.isAccessible = true
        return constructor.newInstance(canvas, pageInfo)
    }

    /**
     * Unlike Android's PdfDocument, which rejects a page that is not the current one or is already
     * finished, this stub finishes any page it is given.
     */
    @Implementation
    protected fun finishPage(page: PdfDocument.Page) {
        pageInfos.add(page.info)
        bitmaps.add(currentBitmap!!)
        currentBitmap = null
        val finish = PdfDocument.Page::class.java.getDeclaredMethod("finish")
        finish.isAccessible = true
        finish.invoke(page)
    }

    @Implementation
    protected fun getPages(): List<PdfDocument.PageInfo> = pageInfos.toList()

    @Implementation
    protected fun writeTo(out: OutputStream) {
        val bytes = ByteArrayOutputStream()
        PDDocument().use { document ->
            for (i in bitmaps.indices) {
                val info = pageInfos[i]
                val bitmap = bitmaps[i]
                val page = PDPage(PDRectangle(info.pageWidth.toFloat(), info.pageHeight.toFloat()))
                document.addPage(page)
                val pixels = IntArray(bitmap.width * bitmap.height)
                bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
                val image = BufferedImage(bitmap.width, bitmap.height, BufferedImage.TYPE_INT_RGB)
                image.setRGB(0, 0, bitmap.width, bitmap.height, pixels, 0, bitmap.width)
                val pdImage = LosslessFactory.createFromImage(document, image)
                PDPageContentStream(document, page).use {
                    it.drawImage(pdImage, 0f, 0f, info.pageWidth.toFloat(), info.pageHeight.toFloat())
                }
            }
            document.save(bytes)
        }
        // Written whole at the end, so the caller's stream stays open.
        out.write(bytes.toByteArray())
    }

    @Implementation
    protected fun close() {
        pageInfos.clear()
        bitmaps.clear()
    }
}
