package cn.jiguang.core.lookup;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.naming.directory.Attribute;
import javax.naming.directory.InitialDirContext;

/** DNS SRV lookup through the platform's JNDI DNS provider; an empty list where there is none or nothing answers. */
public final class RecordResolver {
    private RecordResolver() {
    }

    public static List<ServiceRecord> query(String name) {
        List<ServiceRecord> records = new ArrayList<>();
        if (name == null || name.length() == 0) {
            return records;
        }
        try {
            Hashtable<String, String> env = new Hashtable<>();
            env.put("java.naming.factory.initial", "com.sun.jndi.dns.DnsContextFactory");
            InitialDirContext ctx = new InitialDirContext(env);
            try {
                Attribute srv = ctx.getAttributes(name, new String[]{"SRV"}).get("SRV");
                for (int i = 0; srv != null && i < srv.size(); i++) {
                    // priority weight port target
                    String[] parts = srv.get(i).toString().trim().split("\\s+");
                    String target = parts[3].endsWith(".") ? parts[3].substring(0, parts[3].length() - 1) : parts[3];
                    records.add(new ServiceRecord(target, Integer.parseInt(parts[2])));
                }
            } finally {
                ctx.close();
            }
        } catch (Throwable e) {
            // no DNS provider or no record
        }
        return records;
    }
}
