/*
 * Stand-in for the trust-key ("MoKey") SDK's settings (cn.trust.mobile.key.sdk), a sign-in service
 * whose engine and server are not rebuilt here. Holds what the app sets.
 */
package cn.trust.mobile.key.sdk.entity;

public class Configs {
    private String httpsCert;
    private String rootPath;

    public void setHttpsCert(String httpsCert) {
        this.httpsCert = httpsCert;
    }

    public String getHttpsCert() {
        return httpsCert;
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    public String getRootPath() {
        return rootPath;
    }
}
