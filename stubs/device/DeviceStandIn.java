// Device stand-in (JDK only): plays the PI-Rail WLAN devices and a Z21 central on loopback, in place of the real
// loco, switchbox, unconfigured device and Roco/Fleischmann Z21. Loco Lok1 @127.0.0.2, switchbox SB1 @127.0.0.3,
// Z21 central @127.0.0.4:21105, unconfigured device @127.0.0.5 (after a cfg.xml upload and reboot, the device that
// cfg describes). Every answer is computed from the cfg files in a working copy and from the commands received.
// Run from the project root:
//   java stubs/device/DeviceStandIn.java [seconds (0 = until killed)] [workDir (default target/device-standin)]
// System properties: de.elvetor.rail.statePort (9151), de.elvetor.rail.cmdPort (9150), de.elvetor.rail.httpPort (80),
// de.elvetor.rail.z21CentralPort (21105), de.elvetor.rail.deviceData (stubs/device).
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DeviceStandIn {

  static final String NS = "http://res.pirail.org/pi-rail.xsd";
  static final int STATE_PORT = Integer.getInteger("de.elvetor.rail.statePort", 9151);
  static final int CMD_PORT = Integer.getInteger("de.elvetor.rail.cmdPort", 9150);
  static final int HTTP_PORT = Integer.getInteger("de.elvetor.rail.httpPort", 80);
  static final int Z21_PORT = Integer.getInteger("de.elvetor.rail.z21CentralPort", 21105);
  static final long START = System.currentTimeMillis();
  /** The loop the loco runs on: block ids (its ln@posID) of BLOCK_MM each. */
  static final String[] TRACK = {"B1", "B2", "B3"};
  static final int BLOCK_MM = 1500;
  /** Wagons standing on a siding off the loop: block id -> the wagon's RFID tag, read by an RFID sensor there. */
  static final Map<String, String> WAGONS = Map.of("B4", "Wagon3");
  static final List<Device> devices = new ArrayList<>();
  static volatile boolean running = true;

  public static void main(String[] args) throws Exception {
    long seconds = (args.length > 0) ? Long.parseLong(args[0]) : 0;
    Path data = Paths.get(System.getProperty("de.elvetor.rail.deviceData", "stubs/device"));
    Path work = Paths.get((args.length > 1) ? args[1] : "target/device-standin");
    InetAddress app = InetAddress.getByName("127.0.0.1");
    devices.add(new Device("Lok1", "127.0.0.2", "locomotive", data, work, -55));
    devices.add(new Device("SB1", "127.0.0.3", "switchBox", data, work, -48));
    devices.add(new Device("ESP-Neu", "127.0.0.5", null, data, work, -70));
    Z21Central central = new Z21Central(InetAddress.getByName("127.0.0.4"));
    try {
      for (Device d : devices) {
        d.start();
      }
    } catch (IOException ex) {
      log("cannot bind: " + ex);
      System.exit(1);
    }
    new Thread(central, "z21-central").start();
    log("running: states to " + app.getHostAddress() + ":" + STATE_PORT + ", cmds on :" + CMD_PORT + ", http on :" + HTTP_PORT
        + ", Z21 central 127.0.0.4:" + Z21_PORT + ((seconds > 0) ? ", stopping after " + seconds + " s" : ""));
    long end = (seconds > 0) ? System.currentTimeMillis() + seconds * 1000 : Long.MAX_VALUE;
    long nextState = 0;
    long nextCsv = 0;
    while (System.currentTimeMillis() < end) {
      long now = System.currentTimeMillis();
      for (Device d : devices) {
        d.tick(now, 0.1);
      }
      if (now >= nextState) {
        nextState = now + 300;
        for (Device d : devices) {
          d.send(d.stateMessage(now), app);
          d.send(d.tagMessage(), app);
        }
      }
      if (now >= nextCsv) {
        nextCsv = now + 200;
        for (Device d : devices) {
          d.send(d.csvMessage(now), app);
        }
      }
      Thread.sleep(100);
    }
    running = false;
    for (Device d : devices) {
      d.stop();
    }
    central.socket.close();
    log("stopped");
    System.exit(0);
  }

  static void log(String msg) {
    System.out.println(String.format("%7.1f ", (System.currentTimeMillis() - START) / 1000.0) + msg);
  }

  // ---------------------------------------------------------------- XML helpers

  static Document parse(InputStream in) throws Exception {
    DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
    f.setNamespaceAware(true);
    f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
    return f.newDocumentBuilder().parse(in);
  }

  static List<Element> kids(Element e, String localName) {
    List<Element> list = new ArrayList<>();
    for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
      if ((n instanceof Element) && ((localName == null) || localName.equals(n.getLocalName()))) {
        list.add((Element) n);
      }
    }
    return list;
  }

  static int num(String s, int def) {
    try {
      return (s == null || s.isEmpty()) ? def : Integer.parseInt(s.trim());
    } catch (NumberFormatException ex) {
      return def;
    }
  }

  /** Appends name="value" for each pair whose value is set. */
  static StringBuilder attrs(StringBuilder sb, Object... nameValues) {
    for (int i = 0; i < nameValues.length; i += 2) {
      Object value = nameValues[i + 1];
      if (value != null && !value.toString().isEmpty()) {
        String v = value.toString().replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
        sb.append(' ').append(nameValues[i]).append("=\"").append(v).append('"');
      }
    }
    return sb;
  }

  // ---------------------------------------------------------------- one configured action (cfg.xml child)

  static class Act {
    final String kind;       // motor, func, range, sensor, timer, trigger
    final String id, itemID, type, posID;
    final StringBuilder values = new StringBuilder();              // onState value chars
    final Map<Character, Character> busy = new HashMap<>();        // value -> busy char shown while switching
    final Map<Character, List<String[]>> setIO = new HashMap<>();  // value -> {ioID, pinValue}
    final Map<Character, Map<String, Integer>> modes = new LinkedHashMap<>(); // motor: mode char -> parameters
    final Map<String, Integer> params = new HashMap<>();           // set varID values (motor: when no mode matches)
    int min, max;
    String cur, tgt, lck, srcID, op;
    Integer curI, tgtI;
    int avg;
    long upd, pendingAt;
    char pending;                                                  // value to show at pendingAt

    Act(Element e, Map<String, String> pinIo) {
      kind = e.getLocalName();
      id = e.getAttribute("id");
      itemID = e.getAttribute("itemID");
      type = e.getAttribute("type");
      Element tp = kids(e, "trackPos").stream().findFirst().orElse(null);
      posID = (tp == null) ? "" : tp.getAttribute("posID");
      min = num(e.getAttribute("minVal"), 0);
      max = num(e.getAttribute("maxVal"), 1000);
      for (Element s : kids(e, "onState")) {
        String v = s.getAttribute("value");
        if (v.isEmpty()) continue;
        char c = v.charAt(0);
        values.append(c);
        if (!s.getAttribute("busy").isEmpty()) busy.put(c, s.getAttribute("busy").charAt(0));
        List<String[]> pins = new ArrayList<>();
        for (Element io : kids(s, "setIO")) {
          pins.add(new String[]{pinIo.getOrDefault(io.getAttribute("pinID"), io.getAttribute("pinID")), io.getAttribute("pinValue")});
        }
        setIO.put(c, pins);
      }
      for (Element m : kids(e, "mode")) {
        Map<String, Integer> p = new HashMap<>();
        for (String n : new String[]{"minPID", "slow", "kP", "kI", "kD", "accel", "decel", "chDirTime", "delay", "brkFak"}) {
          if (!m.getAttribute(n).isEmpty()) p.put(n, num(m.getAttribute(n), 0));
        }
        modes.put(m.getAttribute("value").isEmpty() ? 'N' : m.getAttribute("value").charAt(0), p);
      }
      String def = e.getAttribute("default");
      if (kind.equals("motor")) {
        cur = tgt = "+";
        curI = tgtI = 0;
        op = "Stop";
      } else if (kind.equals("range")) {
        curI = tgtI = Math.max(min, Math.min(max, num(def, min)));
      } else {
        cur = tgt = !def.isEmpty() ? def.substring(0, 1) : (values.length() > 0) ? values.substring(0, 1) : "0";
        if (!e.getAttribute("defInt").isEmpty()) curI = tgtI = num(e.getAttribute("defInt"), 0);
      }
    }

    boolean free(String sender) {
      return lck == null || lck.equals(sender);
    }

    /** The motor parameters of the given mode char, else of the first mode. */
    Map<String, Integer> params(char mode) {
      return modes.getOrDefault(mode, modes.isEmpty() ? params : modes.values().iterator().next());
    }

    void write(StringBuilder sb, char mode) {
      attrs(sb.append(kind.equals("motor") ? "<sp" : "<act"), "id", id, "cur", cur, "curI", curI, "tgt", tgt, "tgtI", tgtI);
      if (kind.equals("motor")) attrs(sb, "op", op, "acc", params(mode).getOrDefault("accel", 50), "limit", max, "avg", avg);
      attrs(sb, "srcID", srcID, "upd", upd, "lck", lck).append("/>");
    }
  }

  // ---------------------------------------------------------------- one device: UDP, HTTP and the state it holds

  static class Device {
    final String name;
    String type;
    final InetAddress addr;
    final Path work;
    final int db;
    final Map<String, Act> acts = new LinkedHashMap<>();
    final Map<String, String> outputs = new TreeMap<>();   // ioID -> level, as the onStates' setIO switched them
    final Map<String, Character> route = new HashMap<>(); // loco auto-drive: pos -> command from <msg>
    DatagramSocket socket;
    HttpServer http;
    String id, locker;
    int version, num, csvI, pidI, lnSp;
    long rebootUntil, lnMs;
    boolean reload, csvOn, auto;
    int block, posMm = 200;          // loco position: TRACK index and mm into the block in '+' direction
    String lnPos = TRACK[0], lnClk = "+", lastCmd = "-";

    Device(String name, String ip, String type, Path data, Path workRoot, int db) throws IOException {
      this.name = name;
      this.type = type;
      this.addr = InetAddress.getByName(ip);
      this.db = db;
      this.id = name;
      this.work = workRoot.resolve(name);
      Files.createDirectories(work);
      try (Stream<Path> old = Files.list(work)) {
        for (Path p : (Iterable<Path>) old::iterator) Files.delete(p);
      }
      Path src = data.resolve(name);
      if (Files.isDirectory(src)) {
        try (Stream<Path> files = Files.list(src)) {
          for (Path p : (Iterable<Path>) files::iterator) Files.copy(p, work.resolve(p.getFileName()));
        }
      }
      if (type != null) loadCfg();
    }

    void start() throws IOException {
      socket = new DatagramSocket(new InetSocketAddress(addr, CMD_PORT));
      Thread t = new Thread(this::receiveLoop, "cmd-" + name);
      t.setDaemon(true);
      t.start();
      http = HttpServer.create(new InetSocketAddress(addr, HTTP_PORT), 10);
      http.createContext("/", ex -> {
        try {
          handleHttp(ex);
        } catch (Exception e) {
          log(name + " HTTP error: " + e);
          reply(ex, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
      });
      http.start();
      log(name + " @" + addr.getHostAddress() + (type == null ? " (unconfigured)" : " " + type + " cfg version " + version));
    }

    void stop() {
      socket.close();
      http.stop(0);
    }

    /** (Re)reads cfg.xml of the working copy: version and actions, all back to their defaults, as after a reboot. */
    synchronized void loadCfg() {
      acts.clear();
      outputs.clear();
      try (InputStream in = Files.newInputStream(work.resolve("cfg.xml"))) {
        Element root = parse(in).getDocumentElement();
        id = root.getAttribute("id").isEmpty() ? name : root.getAttribute("id");
        // the device the cfg describes, as after a reboot: kind "other" is a switchbox, a drive kind a loco
        type = root.getAttribute("kind").equals("other") ? "switchBox" : "locomotive";
        version = num(root.getAttribute("version"), 0);
        Map<String, String> pinIo = new HashMap<>();
        for (Element item : kids(root, "itemConn")) {
          List<Element> pins = kids(item, "outPin");
          kids(item, "port").forEach(p -> pins.addAll(kids(p, "outPin")));
          pins.forEach(p -> pinIo.put(p.getAttribute("id"), p.getAttribute("ioID")));
        }
        for (Element e : kids(root, null)) {
          if (Set.of("motor", "func", "range", "sensor", "timer", "trigger").contains(e.getLocalName())) {
            Act a = new Act(e, pinIo);
            acts.put(a.id, a);
            if (a.cur != null && !a.cur.isEmpty()) switchOutputs(a, a.cur.charAt(0));
          }
        }
      } catch (Exception ex) {
        log(name + ": cannot read cfg.xml: " + ex);
      }
    }

    Act motor() {
      return acts.values().stream().filter(a -> a.kind.equals("motor")).findFirst().orElse(null);
    }

    Act func(String funcType) {
      return acts.values().stream().filter(a -> a.kind.equals("func") && a.type.equals(funcType)).findFirst().orElse(null);
    }

    void switchOutputs(Act a, char value) {
      for (String[] io : a.setIO.getOrDefault(value, List.of())) outputs.put(io[0], io[1]);
    }

    void send(byte[] msg, InetAddress to) {
      if (msg == null || socket.isClosed()) return;
      try {
        socket.send(new DatagramPacket(msg, msg.length, to, STATE_PORT));
      } catch (IOException ex) {
        log(name + " send failed: " + ex);
      }
    }

    long ms(long now) {
      return now - START;
    }

    synchronized byte[] stateMessage(long now) {
      if (now < rebootUntil || reload) return null;
      num++;
      if (type == null) {
        return (id + ":unconfigured PI-Rail device, fw=StandIn.ino, ms=" + ms(now) + ", num=" + num).getBytes(StandardCharsets.UTF_8);
      }
      StringBuilder sb = attrs(new StringBuilder("<state xmlns=\"" + NS + "\""), "id", id, "type", type, "cfg", version, "ms", ms(now),
          "num", num, "heap", Runtime.getRuntime().freeMemory() / 1024, "fw", "StandIn.ino", "ver", "1.0", "xsd", 6, "locker", locker,
          "db", db, "apMAC", "02:00:00:00:00:01").append('>');
      acts.values().stream().filter(a -> a.kind.equals("motor")).forEach(a -> a.write(sb, mode()));
      acts.values().stream().filter(a -> !a.kind.equals("motor")).forEach(a -> a.write(sb, mode()));
      if (motor() != null) {
        attrs(sb.append("<ln"), "posID", lnPos, "ms", lnMs, "sp", lnSp, "dist", dist(), "clk", lnClk, "sx", 0).append("/>");
      }
      return sb.append("</state>").toString().getBytes(StandardCharsets.UTF_8);
    }

    /** The tags an RFID sensor reads: the wagon standing on its block (read once, so the read index stays 1). */
    synchronized byte[] tagMessage() {
      Act s = acts.values().stream().filter(a -> a.kind.equals("sensor") && a.type.equals("RFID")).findFirst().orElse(null);
      if (s == null || reload || !WAGONS.containsKey(s.posID)) return null;
      StringBuilder sb = attrs(new StringBuilder("<data xmlns=\"" + NS + "\""), "id", s.id).append('>');
      return attrs(sb.append("<tag"), "id", WAGONS.get(s.posID), "curI", 1).append("/></data>").toString().getBytes(StandardCharsets.UTF_8);
    }

    /** One motor data row (Data.HEADER_MO_DATA, 23 columns) while sendCSV is 1. */
    synchronized byte[] csvMessage(long now) {
      Act m = motor();
      if (!csvOn || m == null || now < rebootUntil) return null;
      Map<String, Integer> p = m.params(mode());
      int kP = p.getOrDefault("kP", 0), kI = p.getOrDefault("kI", 0), kD = p.getOrDefault("kD", 0);
      int err = m.tgtI - m.curI;
      pidI += err;
      int decel = Math.max(1, p.getOrDefault("decel", 80));
      int stopDist = (int) (Math.pow(m.curI * 0.3, 2) / (2 * decel * 3.0));
      Object[] cols = {ms(now), m.curI, m.curI, m.tgtI, kP, kI, kD, kP * err / 100, kI * pidI / 1000, kD * err / 100, mode(),
          m.curI * 4, lnPos, dist(), m.avg, stopDist, p.getOrDefault("accel", 50), 200, num,
          lastCmd, lnMs, m.op, m.op};
      StringBuilder dat = new StringBuilder();
      for (Object c : cols) dat.append(dat.length() == 0 ? "" : ";").append(c);
      StringBuilder sb = attrs(new StringBuilder("<data xmlns=\"" + NS + "\""), "id", id).append("><csv");
      return attrs(sb, "t", "moData", "i", csvI++, "dat", dat).append("/></data>").toString().getBytes(StandardCharsets.UTF_8);
    }

    /** Distance driven into the current block. */
    int dist() {
      return lnClk.equals("+") ? posMm : BLOCK_MM - posMm;
    }

    char mode() {
      Act f = func("Mode");
      return (f == null || f.cur == null) ? 'N' : f.cur.charAt(0);
    }

    /** Every 100 ms: reboot end, switch delays, motor ramp, loco movement, sensors. */
    synchronized void tick(long now, double dt) {
      if (reload && now >= rebootUntil) {
        reload = csvOn = auto = false;
        locker = null;
        route.clear();
        loadCfg();
        log(name + " rebooted with cfg version " + version);
      }
      for (Act a : acts.values()) {
        if (a.pending != 0 && now >= a.pendingAt) {
          a.cur = String.valueOf(a.pending);
          a.upd = ms(now);
          switchOutputs(a, a.pending);
          if (a.type.equals("Auto")) setAuto(a.pending == 'A');
          a.pending = 0;
        }
      }
      Act m = motor();
      if (m != null) {
        driveMotor(m, now, dt);
      }
      for (Act s : acts.values()) {
        if (s.kind.equals("sensor") && !s.posID.isEmpty() && !s.type.equals("RFID")) {
          Device loco = devices.stream().filter(d -> d.motor() != null && d.lnPos.equals(s.posID)).findFirst().orElse(null);
          String val = (loco != null) ? "1" : "0";
          if (s.values.length() >= 2) val = String.valueOf(s.values.charAt(loco != null ? 1 : 0));
          if (!val.equals(s.cur) || (s.curI == null)) {
            s.cur = s.tgt = val;
            s.curI = s.tgtI = (loco != null) ? 1 : 0;
            s.srcID = (loco != null) ? loco.id : null;
            s.upd = ms(now);
          }
        }
      }
    }

    void driveMotor(Act m, long now, double dt) {
      Map<String, Integer> p = m.params(mode());
      int accel = Math.max(1, p.getOrDefault("accel", 50)), decel = Math.max(1, p.getOrDefault("decel", 80));
      boolean flip = !m.cur.equals(m.tgt);
      int target = flip ? 0 : m.tgtI;
      int before = m.curI;
      m.curI = (m.curI < target) ? Math.min(target, m.curI + accel) : Math.max(target, m.curI - decel);
      if (flip && m.curI == 0) m.cur = m.tgt;
      m.avg = (m.avg * 9 + m.curI) / 10;
      if (m.curI != before) m.upd = ms(now);
      if (m.op.equals("Emergency") && m.tgtI == 0) return;
      m.op = (m.curI > 0) ? "Drive" : (auto ? "Halt" : "Stop");
      posMm += (int) Math.round(m.curI * 0.3 * dt * (m.cur.equals("-") ? -1 : 1));
      if (posMm >= BLOCK_MM || posMm < 0) {
        block = (block + (posMm < 0 ? TRACK.length - 1 : 1)) % TRACK.length;
        posMm = (posMm < 0) ? posMm + BLOCK_MM : posMm - BLOCK_MM;
        lnPos = TRACK[block];
        lnMs = ms(now);
        lnSp = m.curI;
        lnClk = m.cur;
        Character c = route.get(lnPos);
        lastCmd = (c == null) ? "-" : c.toString();
        if (auto && c != null) aspect(c);
      }
    }

    void setAuto(boolean on) {
      auto = on;
      Act m = motor();
      if (on && m != null && m.tgtI == 0) aspect('F');
    }

    /** A signal aspect or balise command while auto-driving: H/S/E halt, F full, M medium, L/W slow. */
    void aspect(char c) {
      Act m = motor();
      if (m == null) return;
      switch (Character.toUpperCase(c)) {
        case 'H': case 'S': case 'E': m.tgtI = 0; break;
        case 'F': m.tgtI = m.max * 6 / 10; break;
        case 'M': m.tgtI = m.max * 45 / 100; break;
        case 'L': case 'W': m.tgtI = m.max * 3 / 10; break;
        default: return;
      }
      m.op = (m.tgtI == 0) ? "Halt" : "Drive";
    }

    void receiveLoop() {
      byte[] buf = new byte[8192];
      while (running && !socket.isClosed()) {
        DatagramPacket packet = new DatagramPacket(buf, buf.length);
        try {
          socket.receive(packet);
          onCmd(Arrays.copyOf(packet.getData(), packet.getLength()));
        } catch (Exception ex) {
          if (!socket.isClosed()) log(name + " bad cmd: " + ex);
        }
      }
    }

    synchronized void onCmd(byte[] data) throws Exception {
      Element root = parse(new ByteArrayInputStream(data)).getDocumentElement();
      if (type == null || !"cmd".equals(root.getLocalName()) || System.currentTimeMillis() < rebootUntil || reload) return;
      String sender = root.getAttribute("sender").isEmpty() ? null : root.getAttribute("sender");
      long now = System.currentTimeMillis();
      List<Element> msgs = kids(root, "msg");
      if (!msgs.isEmpty()) {
        route.clear();
        for (Element msg : msgs) {
          if (!msg.getAttribute("cmd").isEmpty()) route.put(msg.getAttribute("pos"), msg.getAttribute("cmd").charAt(0));
        }
      }
      for (Element c : kids(root, null)) {
        String cid = c.getAttribute("id");
        log(name + " <- " + c.getLocalName() + " id=" + cid + (c.hasAttribute("varID") ? " varID=" + c.getAttribute("varID") : "") + " from " + sender);
        switch (c.getLocalName()) {
          case "lck": lock(cid, "true".equals(c.getAttribute("apply")), sender); break;
          case "mo": moCmd(acts.get(cid), c, sender, now); break;
          case "set": setCmd(acts.get(cid), c, sender, now); break;
          default: break; // msg handled above; tst and syn need no answer
        }
      }
    }

    /** Locks or frees every action of the item; the main motor's item also sets state@locker. */
    void lock(String item, boolean apply, String sender) {
      Act m = motor();
      boolean main = m != null && item.equals(m.itemID);
      String holder = main ? locker : acts.values().stream().filter(a -> a.itemID.equals(item)).map(a -> a.lck)
          .filter(l -> l != null).findFirst().orElse(null);
      if (holder != null && !holder.equals(sender)) return;
      String now = apply ? sender : null;
      acts.values().stream().filter(a -> a.itemID.equals(item)).forEach(a -> a.lck = now);
      if (main) locker = now;
    }

    void moCmd(Act m, Element c, String sender, long now) {
      if (m == null || !m.kind.equals("motor") || (locker != null && !locker.equals(sender))) return;
      String dir = c.getAttribute("dir");
      if (c.getAttribute("speed").isEmpty()) {
        if (auto && !dir.isEmpty()) aspect(dir.charAt(0));
        return;
      }
      if (dir.equals("+") || dir.equals("-")) m.tgt = dir;
      m.tgtI = Math.max(0, Math.min(m.max, num(c.getAttribute("speed"), 0)));
      m.upd = ms(now);
      if ("true".equals(c.getAttribute("immediate"))) {
        m.curI = m.tgtI;
        m.cur = m.tgt;
        m.op = (m.tgtI == 0) ? "Emergency" : "Drive";
      }
    }

    void setCmd(Act a, Element c, String sender, long now) {
      if (a == null) return;
      String value = c.getAttribute("value"), varID = c.getAttribute("varID");
      Integer intVal = c.getAttribute("intVal").isEmpty() ? null : num(c.getAttribute("intVal"), 0);
      if (!varID.isEmpty()) {
        int v = (intVal == null) ? 0 : intVal;
        if (varID.equals("sendCSV")) {
          csvOn = v == 1;
        } else if (varID.equals("minVal")) {
          a.min = v;
        } else if (varID.equals("maxVal")) {
          a.max = v;
        } else {
          a.params(mode()).put(varID, v);
        }
        return;
      }
      if (!a.free(sender) || a.kind.equals("motor")) return;
      a.upd = ms(now);
      if (intVal != null) {
        a.tgtI = intVal;
        if (a.kind.equals("range")) a.curI = Math.max(a.min, Math.min(a.max, intVal));
        else if (value.isEmpty()) a.curI = intVal;
      }
      if (!value.isEmpty() && (a.values.length() == 0 || a.values.indexOf(value) >= 0)) {
        char v = value.charAt(0);
        a.tgt = value;
        a.srcID = sender;
        if (a.busy.containsKey(v) && !value.equals(a.cur)) a.cur = String.valueOf(a.busy.get(v));
        a.pending = v;
        a.pendingAt = now + (a.busy.containsKey(v) ? 400 : 150);
      }
    }

    // ------------------------------------------------------------ HTTP

    void handleHttp(HttpExchange ex) throws IOException {
      String path = ex.getRequestURI().getPath();
      String query = ex.getRequestURI().getQuery();
      if (ex.getRequestMethod().equals("POST") && path.equals("/fileUpload")) {
        upload(ex);
      } else if (path.equals("/") || path.equals("/index.html")) {
        reply(ex, 200, "text/html; charset=utf-8", indexHtml().getBytes(StandardCharsets.UTF_8));
      } else if (path.equals("/fileCfg.xml")) {
        reply(ex, 200, "text/xml; charset=utf-8", fileCfg().getBytes(StandardCharsets.UTF_8));
      } else if (path.equals("/delete.html")) {
        Matcher mt = Pattern.compile("(?:^|&)file=/?([^&]+)").matcher(query == null ? "" : query);
        Path file = mt.find() ? file(mt.group(1)) : null;
        boolean ok = file != null && Files.deleteIfExists(file);
        if (ok) log(name + " deleted " + file.getFileName());
        reply(ex, ok ? 200 : 404, "text/html", ("<html><body>" + (ok ? "deleted" : "not found") + "</body></html>").getBytes());
      } else {
        Path file = file(path.substring(1));
        if (file != null && Files.isRegularFile(file)) {
          String n = file.getFileName().toString();
          reply(ex, 200, n.endsWith(".xml") ? "text/xml; charset=utf-8" : n.endsWith(".png") ? "image/png" : n.endsWith(".jpg")
              ? "image/jpeg" : "application/octet-stream", Files.readAllBytes(file));
        } else {
          reply(ex, 404, "text/plain", ("404 not found: " + path).getBytes(StandardCharsets.UTF_8));
        }
      }
    }

    /** A plain file name inside the working copy, else null. */
    Path file(String name) {
      return name.matches("[A-Za-z0-9_.-]+") && !name.startsWith("..") ? work.resolve(name) : null;
    }

    String fileCfg() throws IOException {
      StringBuilder sb = new StringBuilder();
      long used = 0;
      try (Stream<Path> files = Files.list(work).sorted()) {
        for (Path p : (Iterable<Path>) files::iterator) {
          String n = p.getFileName().toString();
          used += Files.size(p);
          attrs(sb.append("<fileDef"), "name", "/" + n, "deletable", !Set.of("cfg.xml", "ioCfg.xml", "netCfg.xml").contains(n)).append("/>");
        }
      }
      return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><fileCfg xmlns=\"" + NS + "\" free=\"" + Math.max(0, 1048576 - used) + "\">"
          + sb + "</fileCfg>";
    }

    void upload(HttpExchange ex) throws IOException {
      byte[] body = ex.getRequestBody().readAllBytes();
      String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
      Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
      String text = new String(body, StandardCharsets.ISO_8859_1);
      if (!bm.find()) {
        reply(ex, 400, "text/plain", "no multipart boundary".getBytes());
        return;
      }
      String boundary = "--" + bm.group(1);
      int start = text.indexOf(boundary);
      int headEnd = (start < 0) ? -1 : text.indexOf("\r\n\r\n", start);
      int end = (headEnd < 0) ? -1 : text.indexOf("\r\n" + boundary, headEnd + 4);
      Matcher fm = Pattern.compile("filename=\"/?([^\"]*)\"").matcher((headEnd < 0) ? "" : text.substring(start, headEnd));
      Path file = fm.find() ? file(fm.group(1)) : null;
      if (end < 0 || file == null) {
        reply(ex, 400, "text/plain", "bad upload".getBytes());
        return;
      }
      Files.write(file, Arrays.copyOfRange(body, headEnd + 4, end));
      String n = file.getFileName().toString();
      log(name + " stored upload " + n + " (" + (end - headEnd - 4) + " bytes)");
      reply(ex, 200, "text/html", "<html><body>upload ok</body></html>".getBytes());
      if (n.equals("cfg.xml") || n.equals("ioCfg.xml")) {
        synchronized (this) {
          rebootUntil = System.currentTimeMillis() + 2000;
          reload = true;
        }
        log(name + " rebooting");
      }
    }

    synchronized String indexHtml() throws IOException {
      StringBuilder sb = new StringBuilder("<html><head><title>" + id + "</title></head><body><h1>" + id + "</h1><p>");
      sb.append(type == null ? "unconfigured device" : type + ", cfg version " + version).append(", locker ").append(locker)
          .append(", address ").append(addr.getHostAddress()).append("</p><table border=\"1\"><tr><th>action</th><th>cur</th><th>curI</th><th>lck</th></tr>");
      for (Act a : acts.values()) {
        sb.append("<tr><td>").append(a.kind).append(' ').append(a.id).append("</td><td>").append(a.cur).append("</td><td>")
            .append(a.curI).append("</td><td>").append(a.lck).append("</td></tr>");
      }
      sb.append("</table><p>outputs: ").append(outputs).append("</p><ul>");
      try (Stream<Path> files = Files.list(work).sorted()) {
        files.forEach(p -> sb.append("<li><a href=\"/").append(p.getFileName()).append("\">").append(p.getFileName()).append("</a></li>"));
      }
      return sb.append("</ul></body></html>").toString();
    }

    static void reply(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
      ex.getResponseHeaders().set("Content-Type", contentType);
      ex.sendResponseHeaders(status, body.length);
      ex.getResponseBody().write(body);
      ex.close();
    }
  }

  // ---------------------------------------------------------------- Z21 central (LAN protocol, UDP)

  static class Z21Central implements Runnable {
    final DatagramSocket socket;
    /** loco address -> {KKK speed steps code, RVVVVVVV, function bits F0..F31} */
    final Map<Integer, long[]> locos = new HashMap<>();
    /**
     * A real Z21 keeps at most 16 subscribed loco addresses per client and drops the oldest when
     * more arrive; here a client's set grows without limit and lasts until that client sends
     * header 0x30.
     */
    final Map<SocketAddress, Set<Integer>> subscribers = new HashMap<>();

    Z21Central(InetAddress addr) throws IOException {
      socket = new DatagramSocket(new InetSocketAddress(addr, Z21_PORT));
    }

    @Override
    public void run() {
      byte[] buf = new byte[1500];
      while (running && !socket.isClosed()) {
        DatagramPacket packet = new DatagramPacket(buf, buf.length);
        try {
          socket.receive(packet);
          int pos = 0;
          while (pos + 4 <= packet.getLength()) {
            int len = (buf[pos] & 0xFF) | ((buf[pos + 1] & 0xFF) << 8);
            if (len < 4 || pos + len > packet.getLength()) break;
            handle(Arrays.copyOfRange(buf, pos, pos + len), packet.getSocketAddress());
            pos += len;
          }
        } catch (IOException ex) {
          if (!socket.isClosed()) log("Z21 central: " + ex);
        }
      }
    }

    /**
     * Only header 0x30, which drops the sender's subscriptions, and the loco info, drive and
     * function requests under header 0x40 are handled. Any other request is ignored without an
     * answer, whereas a real Z21 answers, for example, the serial number request.
     */
    synchronized void handle(byte[] f, SocketAddress from) throws IOException {
      int header = (f[2] & 0xFF) | ((f[3] & 0xFF) << 8);
      if (header == 0x30) {
        subscribers.remove(from);
      } else if (header == 0x40 && f.length >= 9 && xor(f) == f[f.length - 1]) {
        int x = f[4] & 0xFF, db0 = f[5] & 0xFF;
        int addr = ((f[6] & 0x3F) << 8) | (f[7] & 0xFF);
        long[] loco = locos.computeIfAbsent(addr, a -> new long[]{4, 0x80, 0});
        if (x == 0xE3 && db0 == 0xF0) {
          subscribers.computeIfAbsent(from, k -> new HashSet<>()).add(addr);
          send(locoInfo(addr, loco), from);
          log("Z21 central: GET_LOCO_INFO " + addr + " from " + from);
        } else if (x == 0xE4 && (db0 & 0xF0) == 0x10 && f.length >= 10) {
          int s = db0 & 0x0F;
          loco[0] = (s == 0) ? 0 : (s == 2) ? 2 : 4;
          loco[1] = f[8] & 0xFF;
          notifyLoco(addr, loco, from);
        } else if (x == 0xE4 && db0 == 0xF8 && f.length >= 10) {
          int tt = (f[8] & 0xC0) >> 6, fn = f[8] & 0x3F;
          long bit = 1L << fn;
          loco[2] = (tt == 0) ? loco[2] & ~bit : (tt == 1) ? loco[2] | bit : (tt == 2) ? loco[2] ^ bit : loco[2];
          notifyLoco(addr, loco, from);
        }
      }
    }

    void notifyLoco(int addr, long[] loco, SocketAddress from) throws IOException {
      byte[] info = locoInfo(addr, loco);
      log("Z21 central: loco " + addr + " speed " + (loco[1] & 0x7F) + ((loco[1] & 0x80) != 0 ? " fwd" : " rev") + " fn " + Long.toBinaryString(loco[2]));
      send(info, from);
      for (Map.Entry<SocketAddress, Set<Integer>> e : subscribers.entrySet()) {
        if (!e.getKey().equals(from) && e.getValue().contains(addr)) send(info, e.getKey());
      }
    }

    /** LAN_X_LOCO_INFO: 0x0E 0x00 0x40 0x00 0xEF Adr_MSB Adr_LSB 0000BKKK RVVVVVVV 0DSLFGHJ F5-12 F13-20 F21-28 XOR. */
    static byte[] locoInfo(int addr, long[] loco) {
      long fn = loco[2];
      byte[] f = {0x0E, 0, 0x40, 0, (byte) 0xEF, (byte) ((addr >= 128) ? 0xC0 | (addr >> 8) : 0), (byte) addr, (byte) loco[0],
          (byte) loco[1], (byte) (((fn & 1) << 4) | ((fn >> 1) & 0x0F)), (byte) (fn >> 5), (byte) (fn >> 13), (byte) (fn >> 21), 0};
      f[13] = xor(f);
      return f;
    }

    static byte xor(byte[] f) {
      byte x = 0;
      for (int i = 4; i < f.length - 1; i++) x ^= f[i];
      return x;
    }

    void send(byte[] data, SocketAddress to) throws IOException {
      socket.send(new DatagramPacket(data, data.length, to));
    }
  }
}
