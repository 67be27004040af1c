// Stand-in for the state-machine library (not served by any registry); only what IHouse calls.
package com.evelopers.unimod.transform.xml;

import com.evelopers.unimod.core.stateworks.Model;
import com.evelopers.unimod.transform.TransformException;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads one machine: &lt;state name type&gt; and &lt;transition sourceRef targetRef event guard&gt;,
 * each with &lt;outputAction ident&gt; children.
 */
public class XMLToModel {
    public static Model loadAndCompile(InputStream is) throws TransformException {
        Document doc;
        try {
            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is);
        }
        catch (Exception e) {
            throw new TransformException("Malformed model: " + e.getMessage());
        }

        Model model = new Model();
        NodeList states = doc.getElementsByTagName("state");
        for (int i = 0; i < states.getLength(); i++) {
            Element s = (Element) states.item(i);
            model.states.put(s.getAttribute("name"), actions(s));
            if ("INITIAL".equals(s.getAttribute("type"))) model.initial = s.getAttribute("name");
        }
        if (model.initial == null) throw new TransformException("Model has no INITIAL state");

        NodeList transitions = doc.getElementsByTagName("transition");
        for (int i = 0; i < transitions.getLength(); i++) {
            Element t = (Element) transitions.item(i);
            Model.Transition tr = new Model.Transition();
            tr.source = t.getAttribute("sourceRef");
            tr.target = t.getAttribute("targetRef");
            tr.event = t.getAttribute("event");
            tr.guard = t.getAttribute("guard");
            tr.actions = actions(t);
            if (!model.states.containsKey(tr.source) || !model.states.containsKey(tr.target))
                throw new TransformException("Transition '" + tr.source + "' -> '" + tr.target + "' names an unknown state");
            model.transitions.add(tr);
        }
        return model;
    }

    private static List<String> actions(Element e) {
        List<String> idents = new ArrayList<String>();
        NodeList list = e.getElementsByTagName("outputAction");
        for (int i = 0; i < list.getLength(); i++) idents.add(((Element) list.item(i)).getAttribute("ident"));
        return idents;
    }
}
