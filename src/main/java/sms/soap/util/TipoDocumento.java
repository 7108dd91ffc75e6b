/*
 * Reads one document-type definition from a configuration node (code, version, description, an
 * active flag, five authorised-role containers and an optional list of extra attribute names) and
 * keeps it in fields. It also hands out sequence numbers for each server and document code. Those
 * numbers are kept as a serialized Hashtable in a file under the Config home. Both constructors
 * parse the node the same way, but only the one taking a Config sets conf, which siguienteNumero
 * dereferences.
 */
package sms.soap.util;

import ProcesadorDocumentos.XMLHelpers.AttrContainer;
import ProcesadorDocumentos.XMLHelpers.ContainerItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Hashtable;
import java.util.Vector;

public class TipoDocumento {
    
    /**
     * Set only by the two-argument constructor; stays null otherwise, so numbering needs an
     * instance built with a Config.
     */
    private Config                      conf;
    
    private String                      codigo;
    private String                      version;
    private String                      descripcion;
    /**
     * True only when the attribute text is exactly "si"; the comparison is case-sensitive, so "SI"
     * or "yes" gives false.
     */
    private boolean                     activo;
    private AttrContainer               digitadores;
    private AttrContainer               modificadores;
    private AttrContainer               aclaradores;
    private AttrContainer               anuladores;
    private AttrContainer               visadores;
    private ContainerItem               item;
    
    /**
     * Stays null when the node has no "atributos-extra" container; otherwise it holds one
     * "nombre-atributo" value per child, in container order, and is empty for an empty container.
     */
    private Vector                      atributosExtra  = null;

    
    
    /**
     * Builds the type from the node alone, which is enough for the getters but leaves conf null
     * for siguienteNumero.
     */
    public TipoDocumento(ContainerItem item) {
        super();
        this.item         = item;
        
        codigo        = item.getAttribute("codigo");
        version       = item.getAttribute("version");
        descripcion   = item.getAttribute("descripcion");
        activo        = item.getAttribute("activo").equals("si");
        digitadores   = item.getContainer("digitadores-autorizados");
        modificadores = item.getContainer("modificadores-autorizados");
        aclaradores   = item.getContainer("aclaradores-autorizados");
        anuladores    = item.getContainer("anuladores-autorizados");
        visadores     = item.getContainer("visadores-autorizados");
        
        AttrContainer cntExtras = item.getContainer("atributos-extra");
        if (cntExtras != null) {
            atributosExtra = new Vector();
            for (int i = 0; i < cntExtras.size(); i++)
                atributosExtra.add(cntExtras.getItem(i).getAttribute("nombre-atributo"));
        }
    }

    

    /**
     * Same parsing as the item-only constructor, plus the Config that supplies the home directory
     * and server name used for numbering.
     */
    public TipoDocumento(Config conf, ContainerItem item) {
        super();
        this.conf     = conf;
        this.item     = item;
        
        codigo        = item.getAttribute("codigo");
        version       = item.getAttribute("version");
        descripcion   = item.getAttribute("descripcion");
        activo        = item.getAttribute("activo").equals("si");
        digitadores   = item.getContainer("digitadores-autorizados");
        modificadores = item.getContainer("modificadores-autorizados");
        aclaradores   = item.getContainer("aclaradores-autorizados");
        anuladores    = item.getContainer("anuladores-autorizados");
        visadores     = item.getContainer("visadores-autorizados");
        
        AttrContainer cntExtras = item.getContainer("atributos-extra");
        if (cntExtras != null) {
            atributosExtra = new Vector();
            for (int i = 0; i < cntExtras.size(); i++)
                atributosExtra.add(cntExtras.getItem(i).getAttribute("nombre-atributo"));
        }
    }

    
    
    public String getCodigo() {
        return codigo;
    }
    

    
    public String getVersion() {
        return version;
    }
    
    
    
    /**
     * Returns the stored number for this server and code plus one, or 1 when none is stored; for
     * example a stored 41 yields 42. The table is saved back only when actualiza is true, so with
     * false the call just previews the next number and leaves the file alone.
     */
    public long siguienteNumero(boolean actualiza) throws Exception {
        
        Hashtable numeros;
        // Despite the .xml suffix, the file holds Java object serialization written by
        // ObjectOutputStream, not XML text.
        String nombreArchivo = conf.getHome() + "/servidor-numeros.xml";
        File f = new File(nombreArchivo);
        
        // Tabla serializada de numeros por servidor y tipo de documento
        
        if (f.exists()) {
            FileInputStream      istream;
            ObjectInputStream    p;
            istream  = new FileInputStream(f);
            // The input stream is closed in finally even when readObject fails; the exception
            // still reaches the caller.
            try {
                p        = new ObjectInputStream(istream);
                numeros  = (Hashtable)p.readObject();
            } finally {
                istream.close();
            }
            
        } else {
            // With no file yet the table starts empty, so the first number for every key is 1.
            numeros  = new Hashtable();
        }
                
        // Keys join server name and code with a dash: server "A" and code "X" give "A-X", so each
        // server keeps its own sequence per type.
        Long n = (Long)numeros.get(conf.getNombreServidor() + "-" + codigo);
        
        if (n == null) { 
            n = new Long(1);
            
        } else {
            numeros.remove(conf.getNombreServidor() + "-" + codigo);
            n = new Long(n.longValue() + 1);
            
        }
        
        if (actualiza) {
            numeros.put(conf.getNombreServidor() + "-" + codigo, n);
            FileOutputStream     ostream;
            ObjectOutputStream   po;
            // Rewrites the whole file, truncating it and storing every key of the table, not just
            // the one updated.
            ostream  = new FileOutputStream(f);
            try {
                po       = new ObjectOutputStream(ostream);
                po.writeObject(numeros);
                po.flush();
            } finally {
                ostream.close();
            }
        }
        
        return n.longValue();
    }
    
    
    
    /**
     * The default form always saves the new number.
     */
    public long siguienteNumero() throws Exception {
        return siguienteNumero(true);
    }
    
    
    
    /**
     * Returns the stored vector itself, or null when the definition listed no extra attributes.
     */
    public Vector getAtributosExtra() {
        return atributosExtra;
    }

}
