/*
 * Stand-in for com.urizev.gpx.GPXParser (library j4gpx, not served): reads and writes GPX 1.1
 * (also reads GPX 1.0) with javax.xml DOM. Reads tracks (all segments of a trk joined) and
 * routes with their points' lat/lon, ele and time; writes the same.
 */
package com.urizev.gpx;

import com.urizev.gpx.beans.GPX;
import com.urizev.gpx.beans.Route;
import com.urizev.gpx.beans.Track;
import com.urizev.gpx.beans.Waypoint;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

public class GPXParser {

    private static final String GPX_NAMESPACE = "http://www.topografix.com/GPX/1/1";

    /**
     * Reads a GPX document.
     */
    public GPX parseGPX(InputStream in) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        DocumentBuilder builder = factory.newDocumentBuilder();
        Document doc = builder.parse(in);
        Element root = doc.getDocumentElement();
        if (!"gpx".equals(localName(root))) {
            throw new IllegalArgumentException("not a GPX document: " + localName(root));
        }
        GPX gpx = new GPX();
        gpx.setCreator(root.getAttribute("creator"));
        gpx.setVersion(root.getAttribute("version"));
        // Top-level wpt elements are skipped here, and the GPX bean has no place to keep them;
        // j4gpx reads them into the document's waypoints.
        for (Element child : children(root)) {
            String name = localName(child);
            if ("trk".equals(name)) {
                Track track = new Track();
                ArrayList<Waypoint> points = new ArrayList<>();
                for (Element trkChild : children(child)) {
                    String trkChildName = localName(trkChild);
                    if ("name".equals(trkChildName)) {
                        track.setName(trkChild.getTextContent().trim());
                    } else if ("trkseg".equals(trkChildName)) {
                        for (Element pt : children(trkChild)) {
                            if ("trkpt".equals(localName(pt))) {
                                points.add(parseWaypoint(pt));
                            }
                        }
                    }
                }
                track.setTrackPoints(points);
                gpx.getTracks().add(track);
            } else if ("rte".equals(name)) {
                Route route = new Route();
                for (Element rteChild : children(child)) {
                    String rteChildName = localName(rteChild);
                    if ("name".equals(rteChildName)) {
                        route.setName(rteChild.getTextContent().trim());
                    } else if ("rtept".equals(rteChildName)) {
                        route.getRoutePoints().add(parseWaypoint(rteChild));
                    }
                }
                gpx.getRoutes().add(route);
            }
        }
        return gpx;
    }

    /**
     * Writes a GPX 1.1 document (UTF-8).
     */
    public void writeGPX(GPX gpx, OutputStream out) throws ParserConfigurationException, TransformerException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Document doc = factory.newDocumentBuilder().newDocument();
        Element root = doc.createElementNS(GPX_NAMESPACE, "gpx");
        root.setAttribute("version", gpx.getVersion() != null ? gpx.getVersion() : "1.1");
        if (gpx.getCreator() != null) {
            root.setAttribute("creator", gpx.getCreator());
        }
        doc.appendChild(root);
        if (gpx.getRoutes() != null) {
            for (Route route : gpx.getRoutes()) {
                Element rte = doc.createElementNS(GPX_NAMESPACE, "rte");
                appendText(doc, rte, "name", route.getName());
                for (Waypoint point : route.getRoutePoints()) {
                    rte.appendChild(createWaypoint(doc, "rtept", point));
                }
                root.appendChild(rte);
            }
        }
        if (gpx.getTracks() != null) {
            for (Track track : gpx.getTracks()) {
                Element trk = doc.createElementNS(GPX_NAMESPACE, "trk");
                appendText(doc, trk, "name", track.getName());
                Element trkseg = doc.createElementNS(GPX_NAMESPACE, "trkseg");
                if (track.getTrackPoints() != null) {
                    for (Waypoint point : track.getTrackPoints()) {
                        trkseg.appendChild(createWaypoint(doc, "trkpt", point));
                    }
                }
                trk.appendChild(trkseg);
                root.appendChild(trk);
            }
        }
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        transformer.transform(new DOMSource(doc), new StreamResult(out));
    }

    private Waypoint parseWaypoint(Element element) throws ParseException {
        Waypoint waypoint = new Waypoint();
        waypoint.setLatitude(parseDouble(element.getAttribute("lat")));
        waypoint.setLongitude(parseDouble(element.getAttribute("lon")));
        for (Element child : children(element)) {
            String name = localName(child);
            if ("ele".equals(name)) {
                waypoint.setElevation(parseDouble(child.getTextContent()));
            } else if ("time".equals(name)) {
                waypoint.setTime(parseTime(child.getTextContent().trim()));
            }
        }
        return waypoint;
    }

    private Element createWaypoint(Document doc, String tag, Waypoint point) {
        Element element = doc.createElementNS(GPX_NAMESPACE, tag);
        if (point.getLatitude() != null) {
            element.setAttribute("lat", String.valueOf(point.getLatitude()));
        }
        if (point.getLongitude() != null) {
            element.setAttribute("lon", String.valueOf(point.getLongitude()));
        }
        if (point.getElevation() != null) {
            appendText(doc, element, "ele", String.valueOf(point.getElevation()));
        }
        if (point.getTime() != null) {
            appendText(doc, element, "time", formatTime(point.getTime()));
        }
        return element;
    }

    private void appendText(Document doc, Element parent, String tag, String text) {
        if (text == null) {
            return;
        }
        Element element = doc.createElementNS(GPX_NAMESPACE, tag);
        element.setTextContent(text);
        parent.appendChild(element);
    }

    private static Double parseDouble(String s) {
        if (s == null || s.trim().length() == 0) {
            return null;
        }
        return Double.valueOf(s.trim());
    }

    /**
     * xsd:dateTime as GPX uses it: yyyy-MM-ddTHH:mm:ss, optional fraction, then Z, +hh:mm,
     * -hh:mm or nothing (read as UTC).
     */
    static Date parseTime(String s) throws ParseException {
        if (s.length() < 19) {
            throw new ParseException("bad GPX time: " + s, 0);
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        long millis = format.parse(s.substring(0, 19)).getTime();
        int i = 19;
        if (i < s.length() && s.charAt(i) == '.') {
            int start = ++i;
            while (i < s.length() && Character.isDigit(s.charAt(i))) {
                i++;
            }
            String fraction = (s.substring(start, i) + "000").substring(0, 3);
            millis += Integer.parseInt(fraction);
        }
        if (i < s.length()) {
            char sign = s.charAt(i);
            if (sign == '+' || sign == '-') {
                String[] parts = s.substring(i + 1).split(":");
                int offsetMinutes = Integer.parseInt(parts[0]) * 60
                        + (parts.length > 1 ? Integer.parseInt(parts[1]) : 0);
                millis -= (sign == '+' ? 1 : -1) * offsetMinutes * 60000L;
            } else if (sign != 'Z') {
                throw new ParseException("bad GPX time: " + s, i);
            }
        }
        return new Date(millis);
    }

    static String formatTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    private static String localName(Node node) {
        String name = node.getLocalName();
        if (name == null) {
            name = node.getNodeName();
            int colon = name.indexOf(':');
            if (colon >= 0) {
                name = name.substring(colon + 1);
            }
        }
        return name;
    }

    private static ArrayList<Element> children(Element parent) {
        ArrayList<Element> result = new ArrayList<>();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
                result.add((Element) nodes.item(i));
            }
        }
        return result;
    }
}
