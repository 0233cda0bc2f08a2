/*
 * Robolectric tests for the utility layer beneath the exam screens: XML paper and event parsing,
 * WAV-to-MP3 conversion, zipping and unzipping, the per-user score record database, GET request
 * URLs, and the saved area settings. Each test builds its own input, either files in a JUnit
 * temporary folder or values in the app's preferences and database, calls the utilities, and
 * asserts on what comes back. Files never pass from one test to another.
 */
package com.velranex.etesttool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.velranex.etesttool.db.ScoreRecordDBManage;
import com.velranex.etesttool.http.RequestUrlUtil;
import com.velranex.etesttool.model.EventContent;
import com.velranex.etesttool.model.ExamContent;
import com.velranex.etesttool.model.ScoreRecord;
import com.velranex.etesttool.util.UserSharedPreferencesUtils;
import com.velranex.etesttool.util.XmlParseUtils;
import com.velranex.etesttool.util.ZipUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

/** The rules that the jobs rest on: paper parsing, zips, local score records, requests, area. */
@RunWith(RobolectricTestRunner.class)
public class BaseLayerTest {
    /**
     * JUnit gives every test a fresh directory and deletes it afterwards, so one test's exam.xml
     * or zip never reaches another test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Returns the file so callers can chain it into a path or a failure case. An existing file
     * with the same name is overwritten rather than appended to.
     */
    private File write(File dir, String name, String text) throws Exception {
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return f;
    }

    /**
     * event.xml lists group 2 first, then group 1, then group 2 again, so the key-order check
     * below shows that parseEvent groups events by groupId and keeps groups in first-seen order,
     * not sorted order.
     */
    @Test
    public void paperIsParsedIntoGroupsItemsAndEventsByGroup() throws Exception {
        File dir = tmp.newFolder();
        write(dir, "exam.xml", "<exam examId='7' examName='Paper' mp3Size='12'>"
                + "<group id='1' groupType='1' groupName='A' groupDesc='d' isRestart='0'>"
                + "<choose id='11' title='Q1'><option>yes</option><option>no</option></choose></group>"
                + "<group id='2' groupType='6' groupName='B' groupDesc='d' isRestart='0'>"
                + "<question id='21' title='Q2'/><question id='22' title='Q3'/></group></exam>");
        write(dir, "event.xml", "<event examId='7'>"
                + "<time groupId='2' titleId='21' titleType='6' eventType='2' start='0' end='1' flag='0'/>"
                + "<time groupId='1' titleId='11' titleType='1' eventType='2' start='1' end='2' flag='0'/>"
                + "<time groupId='2' titleId='22' titleType='6' eventType='1' start='3' end='5' flag='1'/></event>");

        // mp3Size stays a string, and choose options come back in document order.
        ExamContent exam = XmlParseUtils.parseExam(new File(dir, "exam.xml").getPath());
        assertEquals("12", exam.mp3Size);
        assertEquals(2, exam.group.size());
        assertEquals(Arrays.asList("yes", "no"), exam.group.get(0).chooses.get(0).options);
        assertEquals(2, exam.group.get(1).questions.size());

        EventContent event = XmlParseUtils.parseEvent(new File(dir, "event.xml").getPath());
        // Key "2" collects titles 21 and 22 in file order, so get(1) is title 22 with end "5".
        assertEquals(Arrays.asList("2", "1"), Arrays.asList(event.times.keySet().toArray()));
        assertEquals("22", event.times.get("2").get(1).titleId);
        assertEquals("5", event.times.get("2").get(1).end);
    }

    @Test
    public void zipRoundTripAndWavBecomesMp3() throws Exception {
        File src = tmp.newFolder("answer");
        write(src, "answer.txt", "1:A");
        // 8000 samples at 16000 Hz is half a second of tone, written as a 44-byte header plus
        // 16000 bytes of PCM.
        writeWav(new File(src, "1.wav"), 16000, 8000);

        // Conversion replaces the WAV in place: the .wav is gone and a non-empty .mp3 with the
        // same base name is left in the folder.
        ZipUtils.WavToMp3(src, 16000);
        assertFalse(new File(src, "1.wav").exists());
        assertTrue(new File(src, "1.mp3").length() > 0);

        File out = tmp.newFolder("out");
        // The folder "answer" is packed as answer.zip inside the target directory. The target is
        // passed with a trailing separator.
        ZipUtils.zip(src.getPath(), out.getPath() + "/");
        File zip = new File(out, "answer.zip");
        assertTrue(ZipUtils.isZip(zip.getPath()));
        File dest = tmp.newFolder("dest");
        // unzip returns 0 on success, and answer.txt comes back as its three bytes "1:A".
        assertEquals(0, ZipUtils.unzip(zip.getPath(), dest.getPath() + "/"));
        assertEquals(3, new File(dest, "answer.txt").length());

        // A text file named .zip fails both isZip and unzip, so both checks look at the content
        // and not the extension.
        File notZip = write(tmp.getRoot(), "bad.zip", "not a zip");
        assertFalse(ZipUtils.isZip(notZip.getPath()));
        assertTrue(ZipUtils.unzip(notZip.getPath(), dest.getPath() + "/") != 0);
    }

    /**
     * Builds a mono 16-bit PCM WAV with the 44-byte RIFF header. DataOutputStream writes
     * big-endian, so every header field goes through reverseBytes to come out little-endian as WAV
     * needs. With rate 16000 and 8000 samples: byte rate 32000, block align 2, data size 16000,
     * RIFF size 16036.
     */
    private static void writeWav(File f, int rate, int samples) throws Exception {
        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        for (int i = 0; i < samples; i++) {
            // A 440 Hz sine with amplitude 8000 stays well inside the short range, so the cast
            // never wraps.
            short s = (short) (8000 * Math.sin(i * 2 * Math.PI * 440 / rate));
            // Low byte first, then high byte: little-endian samples to match the header.
            pcm.write(s & 0xff);
            pcm.write((s >> 8) & 0xff);
        }
        byte[] data = pcm.toByteArray();
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(f))) {
            out.writeBytes("RIFF");
            out.writeInt(Integer.reverseBytes(36 + data.length));
            out.writeBytes("WAVEfmt ");
            out.writeInt(Integer.reverseBytes(16));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeInt(Integer.reverseBytes(rate));
            out.writeInt(Integer.reverseBytes(rate * 2));
            out.writeShort(Short.reverseBytes((short) 2));
            out.writeShort(Short.reverseBytes((short) 16));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(data.length));
            out.write(data);
        }
    }

    /**
     * Records are saved under user ids 1 and 2. deleteScoreRecordByID relies on saveScoreRecord
     * having set a._id, and clearAllScoreRecord empties every user's records, including user 2's.
     */
    @Test
    public void scoreRecordsAreKeptPerUserAndDeleted() {
        Context context = RuntimeEnvironment.getApplication();
        ScoreRecordDBManage db = ScoreRecordDBManage.getInstance(context);
        ScoreRecord a = record("Paper A");
        db.saveScoreRecord(a, 1);
        db.saveScoreRecord(record("Paper B"), 1);
        db.saveScoreRecord(record("Paper C"), 2);

        assertEquals(2, db.getScoreListByUser("1").size());
        db.deleteScoreRecordByID(a._id);
        List<ScoreRecord> left = db.getScoreListByUser("1");
        assertEquals(1, left.size());
        assertEquals("Paper B", left.get(0).examName);
        db.clearAllScoreRecord();
        assertEquals(0, db.getScoreListByUser("2").size());
    }

    /**
     * Each record differs only in examName and a zipPath derived from it, such as /x/Paper A.zip.
     */
    private static ScoreRecord record(String name) {
        ScoreRecord r = new ScoreRecord();
        r.examName = name;
        r.examId = 7;
        r.isMock = "true";
        r.zipPath = "/x/" + name + ".zip";
        return r;
    }

    /**
     * The URL is the base URL plus "?msg=" and a standard Base64 string. The string decodes to
     * single-quoted JSON carrying the command, the body list and the appId.
     */
    @Test
    public void requestUrlCarriesCommandAndBody() {
        String url = RequestUrlUtil.getGetRequestURL(RuntimeEnvironment.getApplication(),
                "http://exam.service.example/webinterface/webcall.action", "getCityList", Arrays.asList("754"));
        assertTrue(url.startsWith("http://exam.service.example/webinterface/webcall.action?msg="));
        String json = new String(java.util.Base64.getDecoder().decode(url.substring(url.indexOf("msg=") + 4)),
                StandardCharsets.UTF_8);
        assertTrue(json, json.contains("'cmd':'getCityList'"));
        assertTrue(json, json.contains("'body':['754']"));
        assertTrue(json, json.contains("'appId':'42'"));
    }

    /**
     * Province and city are stored under separate keys, and clearAreaInfo resets both, so each one
     * reads back as an empty string.
     */
    @Test
    public void clearingTheAreaForgetsProvinceAndCity() {
        UserSharedPreferencesUtils.setAearaInfo("754", UserSharedPreferencesUtils.PROVICE_ID);
        UserSharedPreferencesUtils.setAearaInfo("768", UserSharedPreferencesUtils.CITY_ID);
        UserSharedPreferencesUtils.clearAreaInfo();
        assertEquals("", UserSharedPreferencesUtils.getAearaInfo(UserSharedPreferencesUtils.PROVICE_ID));
        assertEquals("", UserSharedPreferencesUtils.getAearaInfo(UserSharedPreferencesUtils.CITY_ID));
    }
}
