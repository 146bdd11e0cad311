/*
 * Holds one report's answers as plain mutable fields, each with a getter and setter except the
 * captcha code, which can only be set. Nothing validates or converts values on the way in, so each
 * getter returns exactly what was last set, or the default when nothing was.
 */
package dz.mdn.ppgn.models;

/**
 * The values that the wizard slides collect as they are left, read back by the preview slide and
 * the senders.
 */
public class Plainte {
    /**
     * A primitive, so it reads 0 until set, while every String field reads null until its setter
     * runs.
     */
    private int wilayaNumber;
    private String communeName;
    private String lieuExact;
    private String nom;
    private String prenom;
    /**
     * Dates are kept as text; the class neither parses nor checks their form, so any formatting
     * happens where they are set.
     */
    private String dateNaissance;
    private String email;
    private String adresse;
    /**
     * Kept as text so a leading zero in the number is preserved.
     */
    private String telephone;
    private String natureDesFaits;
    private String dateDesFaits;
    private String detailDesFait;
    private String captcha;

    public int getWilayaNumber() {
        return wilayaNumber;
    }

    public void setWilayaNumber(int wilayaNumber) {
        this.wilayaNumber = wilayaNumber;
    }

    public String getCommuneName() {
        return communeName;
    }

    public void setCommuneName(String communeName) {
        this.communeName = communeName;
    }

    public String getLieuExact() {
        return lieuExact;
    }

    public void setLieuExact(String lieuExact) {
        this.lieuExact = lieuExact;
    }

    public String getNom() {
        return nom;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    public String getPrenom() {
        return prenom;
    }

    public void setPrenom(String prenom) {
        this.prenom = prenom;
    }

    public String getDateNaissance() {
        return dateNaissance;
    }

    public void setDateNaissance(String dateNaissance) {
        this.dateNaissance = dateNaissance;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAdresse() {
        return adresse;
    }

    public void setAdresse(String adresse) {
        this.adresse = adresse;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getNatureDesFaits() {
        return natureDesFaits;
    }

    public void setNatureDesFaits(String natureDesFaits) {
        this.natureDesFaits = natureDesFaits;
    }

    public String getDateDesFaits() {
        return dateDesFaits;
    }

    public void setDateDesFaits(String dateDesFaits) {
        this.dateDesFaits = dateDesFaits;
    }

    public String getDetailDesFait() {
        return detailDesFait;
    }

    public void setDetailDesFait(String detailDesFait) {
        this.detailDesFait = detailDesFait;
    }

    /**
     * Passing null clears a code set earlier.
     */
    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }
}
