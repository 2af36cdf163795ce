// Stand-in for the CyberGarage UPnP library's Device (not served): reads a device description and serves it, its services' SCPD and
// their SOAP control requests over HTTP on the bind addresses (this machine), handing each action to its listener. It sends no SSDP;
// a started device is listed for the control point of this process.
package org.cybergarage.upnp;

import org.cybergarage.net.HostInterface;
import org.cybergarage.upnp.control.ActionListener;
import org.cybergarage.upnp.device.InvalidDescriptionException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Parses a device description, keeps its first device element and the services of that element's
 * serviceList, and serves them over plain HTTP. start() opens a ServerSocket on every bind
 * address, moving to the next port after any failed attempt, for up to 100 ports. It runs one
 * daemon thread per socket and adds the device to the static SERVED list that
 * ControlPoint.search() reads. Each connection carries one request and gets one answer: a GET for
 * the description or a service's SCPD, or a SOAP POST to a control URL. For a POST, control()
 * fills the action's in arguments, calls its listener and returns the out arguments. control()
 * holds the Action's lock while it does this, so concurrent requests for the same action do not
 * mix their argument values.
 */
public class Device {
    public static final int HTTP_DEFAULT_PORT = 4004;
    private static final int SERVER_RETRY_COUNT = 100;
    private static final String DESCRIPTION_URL = "/description.xml";

    private String description;
    private final List<Service> services = new ArrayList<>();
    private InetAddress[] httpBindAddress;
    private InetAddress[] ssdpBindAddress;
    private int httpPort = HTTP_DEFAULT_PORT;
    private final List<ServerSocket> servers = new ArrayList<>();
    private Element deviceElement;
    /** The devices this process serves, as a control point here finds them. */
    private static final List<Device> SERVED = new java.util.concurrent.CopyOnWriteArrayList<>();

    static List<Device> served() {
        return new ArrayList<>(SERVED);
    }

    public boolean loadDescription(String descriptionStr) throws InvalidDescriptionException {
        Element root = parse(descriptionStr);
        List<Element> device = children(root, "device");
        if (device.isEmpty()) {
            throw new InvalidDescriptionException("no device element");
        }
        services.clear();
        deviceElement = device.get(0);
        for (Element serviceList : children(device.get(0), "serviceList")) {
            for (Element s : children(serviceList, "service")) {
                services.add(new Service(s));
            }
        }
        description = descriptionStr;
        return true;
    }

    /** The service of this type or id, or null. */
    public Service getService(String name) {
        for (Service s : services) {
            if (name.equals(s.serviceType) || name.equals(s.serviceId)) {
                return s;
            }
        }
        return null;
    }

    /** The first action of this name among the services, or null. */
    public Action getAction(String name) {
        for (Service s : services) {
            Action a = s.getAction(name);
            if (a != null) {
                return a;
            }
        }
        return null;
    }

    /** A field of the device element, or "" when the description has none. */
    private String deviceText(String name) {
        String text = deviceElement == null ? null : childText(deviceElement, name);
        return text == null ? "" : text;
    }

    public String getUDN() {
        return deviceText("UDN");
    }

    public String getFriendlyName() {
        return deviceText("friendlyName");
    }

    public String getDeviceType() {
        return deviceText("deviceType");
    }

    public String getSerialNumber() {
        return deviceText("serialNumber");
    }

    /**
     * This stub only stores the addresses and never reads them, because it opens no SSDP socket;
     * in the CyberGarage library, these are the addresses its SSDP sockets bind to.
     */
    public void setSSDPBindAddress(InetAddress[] inets) {
        ssdpBindAddress = inets;
    }

    public void setHTTPBindAddress(InetAddress[] inets) {
        httpBindAddress = inets;
    }

    public int getHTTPPort() {
        return httpPort;
    }

    /** Opens the HTTP server on every bind address, from the default port up to the first free one. */
    public synchronized boolean start() {
        stop();
        InetAddress[] addresses = httpBindAddress != null && httpBindAddress.length > 0
                ? httpBindAddress : HostInterface.getInetAddress(HostInterface.IPV4_BITMASK, null);
        for (int retry = 0; retry < SERVER_RETRY_COUNT; retry++, httpPort++) {
            try {
                for (InetAddress address : addresses) {
                    servers.add(new ServerSocket(httpPort, 50, address));
                }
            } catch (IOException e) {
                stop();
                continue;
            }
            for (ServerSocket server : servers) {
                Thread t = new Thread(() -> serve(server), "UPnP-HTTP-" + httpPort);
                t.setDaemon(true);
                t.start();
            }
            SERVED.add(this);
            return true;
        }
        return false;
    }

    public synchronized boolean stop() {
        for (ServerSocket server : servers) {
            try {
                server.close();
            } catch (IOException ignored) {
            }
        }
        servers.clear();
        SERVED.remove(this);
        return true;
    }

    private void serve(ServerSocket server) {
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                socket.setSoTimeout(10000);
                handle(socket.getInputStream(), socket.getOutputStream());
            } catch (IOException ignored) {
            }
        }
    }

    private void handle(InputStream in, OutputStream out) throws IOException {
        String[] requestLine = readLine(in).split(" ");
        int length = 0;
        for (String header = readLine(in); !header.isEmpty(); header = readLine(in)) {
            int colon = header.indexOf(':');
            if (colon > 0 && header.substring(0, colon).trim().equalsIgnoreCase("Content-Length")) {
                length = Integer.parseInt(header.substring(colon + 1).trim());
            }
        }
        byte[] body = new byte[length];
        for (int read = 0; read < length; ) {
            int n = in.read(body, read, length - read);
            if (n < 0) {
                break;
            }
            read += n;
        }
        if (requestLine.length < 2) {
            respond(out, 400, "");
            return;
        }
        String path = requestLine[1].split("\\?")[0];
        if (requestLine[0].equals("GET") && path.equals(DESCRIPTION_URL)) {
            respond(out, 200, description);
            return;
        }
        for (Service s : services) {
            if (requestLine[0].equals("GET") && path.equals(s.scpdUrl) && s.scpd != null) {
                respond(out, 200, s.scpd);
                return;
            }
            if (requestLine[0].equals("POST") && path.equals(s.controlUrl)) {
                control(s, new String(body, StandardCharsets.UTF_8), out);
                return;
            }
        }
        respond(out, 404, "");
    }

    /** Reads the SOAP request's action and in arguments, lets the listener handle it and answers its out arguments. */
    private void control(Service service, String soap, OutputStream out) throws IOException {
        Element actionElement = null;
        try {
            for (Element body : children(parse(soap), "Body")) {
                for (Node n = body.getFirstChild(); n != null && actionElement == null; n = n.getNextSibling()) {
                    if (n instanceof Element) {
                        actionElement = (Element) n;
                    }
                }
            }
        } catch (InvalidDescriptionException e) {
            respond(out, 400, "");
            return;
        }
        Action action = actionElement == null ? null : service.getAction(localName(actionElement));
        if (action == null) {
            respond(out, 500, fault(401, "Invalid Action"));
            return;
        }
        synchronized (action) {
            for (Argument argument : action.arguments) {
                argument.setValue(null);
            }
            for (Node n = actionElement.getFirstChild(); n != null; n = n.getNextSibling()) {
                Argument argument = n instanceof Element ? action.getArgument(localName((Element) n)) : null;
                if (argument != null && !argument.isOutDirection()) {
                    argument.setValue(n.getTextContent());
                }
            }
            ActionListener listener = action.getActionListener();
            if (listener == null || !listener.actionControlReceived(action)) {
                respond(out, 500, fault(501, "Action Failed"));
                return;
            }
            StringBuilder reply = new StringBuilder("<u:").append(action.getName()).append("Response xmlns:u=\"")
                    .append(escape(service.serviceType)).append("\">");
            for (Argument argument : action.arguments) {
                if (argument.isOutDirection()) {
                    reply.append('<').append(argument.getName()).append('>').append(escape(argument.getValue()))
                            .append("</").append(argument.getName()).append('>');
                }
            }
            reply.append("</u:").append(action.getName()).append("Response>");
            respond(out, 200, envelope(reply.toString()));
        }
    }

    private static String fault(int code, String description) {
        return envelope("<s:Fault><faultcode>s:Client</faultcode><faultstring>UPnPError</faultstring><detail>"
                + "<UPnPError xmlns=\"urn:schemas-upnp-org:control-1-0\"><errorCode>" + code + "</errorCode><errorDescription>"
                + description + "</errorDescription></UPnPError></detail></s:Fault>");
    }

    private static String envelope(String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" "
                + "s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>" + body + "</s:Body></s:Envelope>";
    }

    private static void respond(OutputStream out, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        String head = "HTTP/1.1 " + code + (code == 200 ? " OK" : " Error") + "\r\nContent-Type: text/xml; charset=\"utf-8\"\r\n"
                + "Content-Length: " + bytes.length + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(bytes);
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c >= 0 && c != '\n'; c = in.read()) {
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString("ISO-8859-1");
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static Element parse(String xml) throws InvalidDescriptionException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            return factory.newDocumentBuilder()
                    .parse(new ByteArrayInputStream(xml.trim().getBytes(StandardCharsets.UTF_8))).getDocumentElement();
        } catch (Exception e) {
            throw new InvalidDescriptionException(e);
        }
    }

    static String localName(Element e) {
        return e.getLocalName() != null ? e.getLocalName() : e.getNodeName().substring(e.getNodeName().indexOf(':') + 1);
    }

    static List<Element> children(Element parent, String name) {
        List<Element> result = new ArrayList<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && localName((Element) n).equals(name)) {
                result.add((Element) n);
            }
        }
        return result;
    }

    static String childText(Element parent, String name) {
        List<Element> found = children(parent, name);
        return found.isEmpty() ? null : found.get(0).getTextContent().trim();
    }
}
