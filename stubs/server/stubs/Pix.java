// PIX for the API stand-in (in place of the payment provider): the copy-and-paste code is a BR Code
// (EMV fields with CRC16) built from the restaurant's key, the amount and the order; the QR image is
// that code drawn by ZXing and returned as base64 PNG.
package stubs;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.Base64;
import java.util.Locale;
import java.util.Map;
import javax.imageio.ImageIO;

/**
 * Builds the PIX copy-and-paste code. Each EMV field is its id, a two-digit length and the value.
 * The receiver name and city become unaccented uppercase, cut to 25 and 15 characters. The
 * CRC16-CCITT of everything through "6304" ends the code as four hex digits. qrCodeBase64 draws
 * any text as a 300-pixel QR PNG and returns it base64-encoded.
 */
final class Pix {

    private Pix() {}

    static String brCode(String chave, String nomeRecebedor, String cidade, double valor, String txid) {
        String contaRecebedor = campo("00", "br.gov.bcb.pix") + campo("01", chave);
        String payload = campo("00", "01")
                + campo("01", "12")
                + campo("26", contaRecebedor)
                + campo("52", "0000")
                + campo("53", "986")
                + campo("54", String.format(Locale.ROOT, "%.2f", valor))
                + campo("58", "BR")
                + campo("59", ascii(nomeRecebedor, 25))
                + campo("60", ascii(cidade, 15))
                + campo("62", campo("05", txid))
                + "6304";
        return payload + String.format("%04X", crc16(payload.getBytes(StandardCharsets.UTF_8)));
    }

    static String qrCodeBase64(String conteudo) {
        try {
            BitMatrix matriz = new QRCodeWriter().encode(conteudo, BarcodeFormat.QR_CODE, 300, 300,
                    Map.of(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M, EncodeHintType.MARGIN, 2));
            BufferedImage imagem = new BufferedImage(matriz.getWidth(), matriz.getHeight(), BufferedImage.TYPE_BYTE_BINARY);
            for (int y = 0; y < matriz.getHeight(); y++) {
                for (int x = 0; x < matriz.getWidth(); x++) {
                    imagem.setRGB(x, y, matriz.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(imagem, "png", png);
            return Base64.getEncoder().encodeToString(png.toByteArray());
        } catch (WriterException | IOException e) {
            throw new IllegalStateException("Falha ao gerar o QR Code", e);
        }
    }

    private static String campo(String id, String valor) {
        return id + String.format("%02d", valor.length()) + valor;
    }

    private static String ascii(String texto, int max) {
        String s = Normalizer.normalize(texto, Normalizer.Form.NFD).replaceAll("\\p{M}", "")
                .replaceAll("[^A-Za-z0-9 ]", "").toUpperCase(Locale.ROOT).trim();
        return s.length() > max ? s.substring(0, max) : s;
    }

    /** CRC16-CCITT (polynomial 0x1021, initial 0xFFFF), as the BR Code asks. */
    static int crc16(byte[] dados) {
        int crc = 0xFFFF;
        for (byte b : dados) {
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
                crc &= 0xFFFF;
            }
        }
        return crc;
    }
}
