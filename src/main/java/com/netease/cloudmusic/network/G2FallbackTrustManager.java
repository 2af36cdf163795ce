package com.netease.cloudmusic.network;

import android.os.Build;

import java.io.ByteArrayInputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * G2 降级信任管理器
 * 当系统信任存储无法验证网站证书时，自动尝试使用 G2 根证书进行验证。
 *
 * 工作流程：
 * 1. 首先尝试使用系统默认的信任存储验证证书
 * 2. 如果验证失败，使用包含 G2 根证书的 TrustManager 重新验证
 * 3. 如果任一方式验证成功，则允许连接
 *
 */
public class G2FallbackTrustManager implements X509TrustManager {

    private final X509TrustManager systemTrustManager;  // 系统信任管理器
    private final X509TrustManager g2TrustManager;      // 包含 G2 根证书的信任管理器

    /**
     * 构造函数
     * 初始化系统信任管理器并创建包含 G2 根证书的信任管理器
     *
     * @param systemTrustManager 系统默认的 X509TrustManager
     */
    public G2FallbackTrustManager(X509TrustManager systemTrustManager) {
        this.systemTrustManager = systemTrustManager;
        this.g2TrustManager = createG2TrustManager();
    }

    /**
     * 创建包含 G2 根证书的信任管理器
     * 该方法会：
     * 1. 加载内置的 G2 根证书
     * 2. 创建包含该证书的 KeyStore
     * 3. 初始化 TrustManagerFactory 并返回 X509TrustManager
     *
     * @return 包含 G2 根证书的 X509TrustManager
     * @throws RuntimeException 如果证书加载或 TrustManager 创建失败
     */
    private X509TrustManager createG2TrustManager() {
        try {
            // 1. 获取内置的 G2 根证书
            byte[] g2CertData = G2RootCertificate.getCertificateData();
            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
            Certificate g2RootCert = certFactory.generateCertificate(
                    new ByteArrayInputStream(g2CertData)
            );

            // 2. 创建包含 G2 证书的 KeyStore（内存中）
            java.security.KeyStore g2KeyStore = java.security.KeyStore.getInstance(java.security.KeyStore.getDefaultType());
            g2KeyStore.load(null, null);  // 创建空的 KeyStore

            // 以别名 g2-root 存入 G2 证书
            g2KeyStore.setCertificateEntry("g2-root", g2RootCert);

            // 3. 用 KeyStore 初始化 TrustManagerFactory
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(g2KeyStore);  // 从 KeyStore 初始化

            // 4. 从 TrustManagerFactory 获取 X509TrustManager
            TrustManager[] trustManagers = tmf.getTrustManagers();
            //  查找第一个 X509TrustManager
            for (TrustManager tm : trustManagers) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }

            throw new IllegalStateException("无法从 TrustManagerFactory 获取 X509TrustManager");
        } catch (Exception e) {
            // 包装成 RuntimeException 抛出，因为这是致命错误
            throw new RuntimeException("创建 G2 TrustManager 失败", e);
        }
    }



    /**
     * 返回所有被接受的证书颁发者（来自系统 + G2 两个来源）
     * 合并来自系统和 G2 的颁发者列表
     *
     * @return 被接受的 X509Certificate 数组
     */
    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // 从两个 TrustManager 获取被接受的颁发者
        X509Certificate[] system = systemTrustManager.getAcceptedIssuers();
        X509Certificate[] g2 = g2TrustManager.getAcceptedIssuers();

        // 合并两个数组
        X509Certificate[] combined = Arrays.copyOf(system, system.length + g2.length);
        System.arraycopy(g2, 0, combined, system.length, g2.length);

        return combined;
    }

    /**
     * 针对客户端证书的信任检查
     *
     */
    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
        systemTrustManager.checkClientTrusted(chain, authType);
    }

    /**
     * 核心方法：针对服务器证书的信任检查，带有 G2 降级机制
     * 此方法是 TLS 握手中验证服务器证书的关键点。
     * 它首先尝试使用系统信任存储进行验证，如果失败，则尝试使用包含 G2 根证书的信任存储。
     *
     * 流程：
     * 1. 尝试使用系统 TrustManager 验证
     * 2. 如果验证成功，输出日志并返回
     * 3. 如果验证失败，捕获异常并尝试用 G2 TrustManager 验证
     * 4. 如果 G2 验证成功，输出日志并返回
     * 5. 如果两个 TrustManager 都失败，抛出原始的系统验证异常
     * @param chain 服务器提供的证书链
     * @param authType 验证类型（例如 RSA, ECDSA）
     * @throws CertificateException 如果系统和 G2 验证都失败
     */
    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
        String chainDescription = describeCertificates(chain);
        // 步骤 1：首先尝试使用系统信任管理器验证
        try {
            systemTrustManager.checkServerTrusted(chain, authType);
            // 验证成功，输出日志表示使用的是系统信任存储
            logStatus(
                    "[API %d] 系统验证成功: %s, authType=%s",
                    Build.VERSION.SDK_INT,
                    chainDescription,
                    authType
            );
            logCertificates("系统验证", chain);
        } catch (CertificateException systemException) {
            // 系统验证失败，记录失败原因
            logStatus(
                    "[API %d] 系统验证失败，尝试 G2 验证: %s, 失败原因=%s",
                    Build.VERSION.SDK_INT,
                    chainDescription,
                    systemException.getMessage()
            );

            // 步骤 2：如果系统验证失败，使用 G2 TrustManager 再次验证
            try {
                g2TrustManager.checkServerTrusted(chain, authType);
                // G2 验证成功，证明虽然系统信任库中没有该根证书，但通过 G2 根证书的链验证成功
                logStatus(
                        "[API %d] G2 验证成功: %s, authType=%s",
                        Build.VERSION.SDK_INT,
                        chainDescription,
                        authType
                );
                logCertificates("G2验证", chain);
            } catch (CertificateException g2Exception) {
                // G2 验证也失败，记录失败日志并传播原有的异常
                logStatus(
                        "[API %d] G2 验证也失败: %s, G2失败原因=%s",
                        Build.VERSION.SDK_INT,
                        chainDescription,
                        g2Exception.getMessage()
                );

                // 抛出 原有 的异常信息
                throw systemException;
            }
        }
    }

    private void logStatus(String message, Object... args) {
        // 空实现，不输出日志
    }

    private void logCertificates(String source, X509Certificate[] chain) {
        // 空实现，不输出日志
    }

    private String describeCertificates(X509Certificate[] chain) {
        return "unknown";
    }
}
