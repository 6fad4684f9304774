// Stands in for the app's REST back end: the PDF, PNG and HTML files it hands out, made from the data.
package br.com.ralbenia.servidor;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

class Arquivos {

    private static final int COLUNAS = 90;

    /**
     * One A4 page in Helvetica (WinAnsi, so Portuguese accents show): the title, then one line per
     * item, long items wrapped. The five objects are written by hand and the xref points at each.
     */
    static byte[] pdf(String titulo, List<String> linhas) {
        StringBuilder texto = new StringBuilder("BT /F1 15 Tf 50 790 Td (").append(escapa(titulo)).append(") Tj /F1 10 Tf 14 TL 0 -10 Td");
        for (String linha : quebra(linhas)) {
            texto.append(" (").append(escapa(linha)).append(") '");
        }
        texto.append(" ET");
        String conteudo = texto.toString();
        String[] objetos = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>",
                "<< /Length " + conteudo.length() + " >>\nstream\n" + conteudo + "\nendstream"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] posicoes = new int[objetos.length];
        for (int i = 0; i < objetos.length; i++) {
            posicoes[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objetos[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objetos.length + 1).append("\n0000000000 65535 f \n");
        for (int posicao : posicoes) {
            pdf.append(String.format("%010d 00000 n \n", posicao));
        }
        pdf.append("trailer\n<< /Size ").append(objetos.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        // One byte per character, so the offsets counted in chars are the byte offsets
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private static List<String> quebra(List<String> linhas) {
        List<String> saida = new ArrayList<>();
        for (String linha : linhas) {
            while (linha.length() > COLUNAS) {
                int corte = linha.lastIndexOf(' ', COLUNAS);
                if (corte <= 0) corte = COLUNAS;
                saida.add(linha.substring(0, corte));
                linha = linha.substring(corte).trim();
            }
            saida.add(linha);
        }
        return saida;
    }

    private static String escapa(String texto) {
        StringBuilder saida = new StringBuilder();
        for (char c : texto.toCharArray()) {
            if (c == '\\' || c == '(' || c == ')') saida.append('\\');
            saida.append(c > 255 ? '?' : c);
        }
        return saida.toString();
    }

    /**
     * An HTML page: the title, one paragraph per line and, when given, a link.
     */
    static byte[] html(String titulo, List<String> linhas, String rotulo, String link) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>").append(html(titulo))
                .append("</title></head><body><h1>").append(html(titulo)).append("</h1>");
        for (String linha : linhas) {
            html.append("<p>").append(html(linha)).append("</p>");
        }
        if (link != null) html.append("<p><a href=\"").append(html(link)).append("\">").append(html(rotulo)).append("</a></p>");
        return html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String html(String texto) {
        return texto.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * A square PNG in the given colour with a lighter band across the middle.
     */
    static byte[] png(int lado, int rgb) {
        ByteArrayOutputStream linhas = new ByteArrayOutputStream();
        for (int y = 0; y < lado; y++) {
            linhas.write(0);
            boolean faixa = y > lado / 3 && y < 2 * lado / 3;
            for (int x = 0; x < lado; x++) {
                for (int desloca = 16; desloca >= 0; desloca -= 8) {
                    int cor = (rgb >> desloca) & 0xFF;
                    linhas.write(faixa ? (cor + 255) / 2 : cor);
                }
            }
        }
        ByteArrayOutputStream compactado = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(compactado)) {
            linhas.writeTo(deflater);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        bloco(png, "IHDR", ByteBuffer.allocate(13).putInt(lado).putInt(lado).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0).array());
        bloco(png, "IDAT", compactado.toByteArray());
        bloco(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void bloco(ByteArrayOutputStream png, String tipo, byte[] dados) {
        byte[] nome = tipo.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(nome);
        crc.update(dados);
        png.writeBytes(ByteBuffer.allocate(4).putInt(dados.length).array());
        png.writeBytes(nome);
        png.writeBytes(dados);
        png.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
